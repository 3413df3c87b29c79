package app.ads;

import androidx.annotation.NonNull;

public enum Linearity {

    LINEAR("LINEAR"), NONLINEAR("NONLINEAR");

    private final String label;

    private Linearity(@NonNull String label) {
        this.label = label;
    }

    /**
     * Upper-cases with the default locale, unlike AdClient, which uses Locale.US.
     */
    public static Linearity valueByName(String name) {
        return valueOf(name.toUpperCase());
    }

    @Override
    @NonNull
    public final String toString() {
        // Returns "linear" or "nonlinear".
        return label.toLowerCase();
    }
}
