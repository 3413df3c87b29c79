/*
 * Adds VAST-specific fields, all of which may be null (skippable, bitrate, ad system, wrapper
 * limit, interactive, metadata, ad tag URI), to the creative fields of AdCreative. Its builder
 * stamps the client type as VAST when constructed and offers with* methods that forward to the
 * inherited creative setters while returning this builder type, so chains can mix both levels.
 * Subclass builders override the set* methods to route through their own with* methods, which call
 * back here with super., so each value ends up in one of these private builder fields.
 */
package app.ads.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ads.AdClient;

/**
 * This base class represents VAST ad break information that applies to all VAST ad types.
 * It may or may not contain a tag URI.
 */
public abstract class VastAdBase extends AdCreative {

    @Nullable
    private final Boolean skippable;
    @Nullable
    private final Integer bitrate;
    @Nullable
    private final String adSystem;
    @Nullable
    private final Integer wrapperLimit;
    @Nullable
    private final Boolean interactive;
    @Nullable
    private final AdMetadata metadata;
    @Nullable
    private final String adTagUri;

    /**
     * ad break tag uri
     */
    @Nullable
    public String getAdTagUri() {
        return adTagUri;
    }

    /**
     * ad metadata
     */
    @Nullable
    public AdMetadata getMetadata() {
        return metadata;
    }

    /**
     * whether the ad is interactive
     */
    @Nullable
    public Boolean isInteractive() {
        return interactive;
    }

    /**
     * limit on number of ad wrappers
     */
    @Nullable
    public Integer getWrapperLimit() {
        return wrapperLimit;
    }

    /**
     * the ad system
     */
    @Nullable
    public String getAdSystem() {
        return adSystem;
    }

    /**
     * The desired bitrate for video ads
     */
    @Nullable
    public Integer getBitrate() {
        return bitrate;
    }

    /**
     * whether an ad can be skipped
     */
    @Nullable
    public Boolean isSkippable() {
        return skippable;
    }

    /**
     * Package-private, so only classes in this package can subclass it, and the builder passed in
     * must be an instance of this Builder.
     */
    VastAdBase(@NonNull Builder builder) {
        super(builder);

        adSystem = builder.adSystem;
        skippable = builder.skippable;
        bitrate = builder.bitrate;
        wrapperLimit = builder.wrapperLimit;
        interactive = builder.interactive;
        metadata = builder.metadata;
        adTagUri = builder.adTagUri;
    }

    public static abstract class Builder extends AdCreative.Builder {
        private String adSystem;
        private Boolean skippable;
        private Integer bitrate;
        private Integer wrapperLimit;
        private Boolean interactive;
        private AdMetadata metadata;
        private String adTagUri;

        /**
         * Setting adType here satisfies the non-null client type that AdBase copies, so every
         * concrete VAST builder gets it without extra calls.
         */
        public Builder() {
            this.adType = AdClient.VAST;
        }

        public Builder setAdSystem(String adSystem) {
            this.adSystem = adSystem;
            return this;
        }

        public Builder setSkippable(Boolean skippable) {
            this.skippable = skippable;
            return this;
        }

        public Builder setBitrate(Integer bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public Builder setInteractive(Boolean interactive) {
            this.interactive = interactive;
            return this;
        }

        public Builder setWrapperLimit(Integer wrapperLimit) {
            this.wrapperLimit = wrapperLimit;
            return this;
        }

        public Builder setMetadata(AdMetadata metadata) {
            this.metadata = metadata;
            return this;
        }

        public Builder setAdTagUri(String adTagUri) {
            this.adTagUri = adTagUri;
            return this;
        }

        /**
         * The super. call binds to AdCreative's setter directly, so subclass overrides of setTitle
         * that forward back to this method do not recurse; the same holds for the other with*
         * methods below.
         */
        public Builder withTitle(String title) {
            super.setTitle(title);
            return this;
        }

        public Builder withMediaUrl(String mediaUrl) {
            super.setMediaUrl(mediaUrl);
            return this;
        }

        public Builder withClickUrl(String clickUrl) {
            super.setClickUrl(clickUrl);
            return this;
        }

        public Builder withSkipOffset(Integer skipOffset) {
            super.setSkipOffset(skipOffset);
            return this;
        }
    }
}
