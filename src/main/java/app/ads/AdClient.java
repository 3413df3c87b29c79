/*
 * Ad client kinds, each with a label used for lenient lookup and lower-case printing.
 */
package app.ads;

import java.util.Locale;

public enum AdClient {
    VAST("VAST"), IMA("GOOGIMA_SDKS"), IMA_DAI("IMA_DAI");

    private final String label;

    private AdClient(String value) {
        this.label = value;
    }

    /**
     * Matches case-insensitively as a substring, in declaration order: "ima" hits IMA through
     * "GOOGIMA_SDKS" before reaching IMA_DAI. With no match it falls to valueOf, which throws
     * IllegalArgumentException.
     */
    public static AdClient valueByName(String value) {
        for (AdClient ac : values()) {
            if (ac.label.contains(value.toUpperCase(Locale.US)) || ac.name().contains(value.toUpperCase(Locale.US))) {
                return ac;
            }
        }
        return valueOf(value.toUpperCase(Locale.US));
    }

    @Override
    public final String toString() {
        return this.label.toLowerCase(Locale.US);
    }
}
