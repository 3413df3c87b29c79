package app.ads.model;

import androidx.annotation.NonNull;

import app.ads.AdClient;

/**
 * A class encapsulating the base information about an ad object.
 */
public class AdBase {
    /**
     * Every concrete builder has to set adType before build, because the field is marked non-null
     * and nothing here checks it.
     */
    @NonNull
    private final AdClient adType;

    /**
     * @return client type identifier
     */
    @NonNull
    public AdClient getAdType() {
        return adType;
    }

    /**
     * @param builder The builder with the information to create the object.
     */
    protected AdBase(@NonNull Builder builder) {
        adType = builder.adType;
    }

    /**
     * Subclass builders set adType in their constructors; this class never assigns it itself.
     */
    public static abstract class Builder {
        protected AdClient adType;

        public abstract AdBase build();

    }
}
