/*
 * Whether an ad is linear or nonlinear, read case-insensitively from a name and printed in lower
 * case.
 */
package app.ads;

import androidx.annotation.NonNull;

import java.util.Locale;

public enum Linearity {

    LINEAR("LINEAR"), NONLINEAR("NONLINEAR");

    private final String label;

    private Linearity(@NonNull String label) {
        this.label = label;
    }

    /**
     * Upper-cases with Locale.US, like AdClient.
     */
    public static Linearity valueByName(String name) {
        // "Linear" gives LINEAR; an unknown name makes valueOf throw IllegalArgumentException.
        return valueOf(name.toUpperCase(Locale.US));
    }

    @Override
    @NonNull
    public final String toString() {
        return label.toLowerCase(Locale.US);
    }
}
