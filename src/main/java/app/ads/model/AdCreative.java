/*
 * Holds the creative fields shared by ad types (title, click URL, skip offset and media URL) on
 * top of the client type kept by AdBase. A concrete subclass builder fills these through the
 * nested builder's setters and passes itself to the protected constructor, which copies each value
 * once into final fields.
 */
package app.ads.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A class encapsulating the creative base information about an ad object.
 */
public abstract class AdCreative extends AdBase {

    @Nullable
    private final String title;
    @Nullable
    private final String clickUrl;
    @Nullable
    private final Integer skipOffset;
    @Nullable
    private final String mediaUrl;

    @Nullable
    public String getMediaUrl() {
        return mediaUrl;
    }

    @Nullable
    public String getClickUrl() {
        return clickUrl;
    }

    @Nullable
    public Integer getSkipOffset() {
        return skipOffset;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    /**
     * @param builder The builder with the data.
     */
    protected AdCreative(@NonNull Builder builder) {
        // AdBase reads adType from the builder here, so a concrete builder must assign it first,
        // as the VAST builders do in their constructors.
        super(builder);
        title = builder.title;
        clickUrl = builder.clickUrl;
        skipOffset = builder.skipOffset;
        mediaUrl = builder.mediaUrl;
    }

    public static abstract class Builder extends AdBase.Builder {
        private String title;
        private String clickUrl;
        private Integer skipOffset;
        private String mediaUrl;

        /**
         * Each setter returns the builder typed as this class's builder, so a chain continued
         * after it sees only these four setters and build().
         */
        public Builder setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
            return this;
        }

        public Builder setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
            return this;
        }

        public Builder setSkipOffset(Integer skipOffset) {
            this.skipOffset = skipOffset;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
