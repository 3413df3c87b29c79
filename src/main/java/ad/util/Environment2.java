/*
 * Classifies the device from its manufacturer build string; nothing is cached or stored.
 */
package ad.util;

import android.os.Build;

/**
 * Facts about the device the player runs on.
 */
public final class Environment2 {

    private Environment2() {
    }

    /**
     * True on devices whose manufacturer is Amazon (Fire tablets and TV), which have no Google
     * Play services for casting.
     */
    public static boolean isAmazonDevice() {
        // Calling equalsIgnoreCase on the literal gives false for a null manufacturer and matches
        // any letter case.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
