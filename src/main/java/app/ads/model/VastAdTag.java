/*
 * A VAST ad that carries its own required tag URI beside the shared VAST and creative fields. Its
 * builder mirrors the pod builder: each inherited VAST and creative setter except setAdTagUri is
 * overridden to forward to a withTag* method, which stores the value through a super. call and
 * returns this tag builder. Parceling turns the tag into one JSON string with the shared ad-config
 * parser and rebuilds it from that string, casting the parse result to a tag.
 */
package app.ads.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import org.json.JSONException;

import app.ads.AdClient;

/**
 * This class represents a VAST ad with a single tag uri.
 * VastAdTags require a tag uri.
 */
public class VastAdTag extends VastAdBase implements Parcelable {

    @NonNull
    private final String tagUri;

    @NonNull
    public String getTagUri() {
        return tagUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(com.jwplayer.api.AdConfigParserFactory.getInstance().toJson(this).toString());
    }

    public static final Creator<VastAdTag> CREATOR = new Creator<VastAdTag>() {
        private static VastAdTag readFromParcel(Parcel in) {
            com.jwplayer.api.AdConfigParser parser = com.jwplayer.api.AdConfigParserFactory.getInstance();
            String jsonStr = in.readString();
            // Null is returned when parsing throws JSONException; the exception is only printed,
            // so callers of createFromParcel must expect null.
            VastAdTag adTag = null;
            try {
                adTag = (VastAdTag) parser.parse(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return adTag;
        }

        @Override
        public final VastAdTag createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public final VastAdTag[] newArray(int size) {
            return new VastAdTag[size];
        }
    };

    /**
     * @param builder The builder with the information to create the object.
     */
    private VastAdTag(@NonNull Builder builder) {
        super(builder);
        // tagUri is marked non-null but copied without a check, so setTagUri must be called before
        // build.
        tagUri = builder.tagUri;
    }

    public static class Builder extends VastAdBase.Builder {
        @NonNull
        private String tagUri;

        public Builder() {
            this.adType = AdClient.VAST;
        }

        /**
         * This field is separate from the inherited adTagUri, which setAdTagUri (not overridden
         * here) still writes; setting one leaves the other unchanged.
         */
        public Builder setTagUri(@NonNull String tagUri) {
            this.tagUri = tagUri;
            return this;
        }

        @Override
        public VastAdTag build() {
            return new VastAdTag(this);
        }

        @Override
        public VastAdBase.Builder setMetadata(AdMetadata metadata) {
            return withTagMetadata(metadata);
        }

        @Override
        public VastAdBase.Builder setInteractive(Boolean interactive) {
            return withTagInteractive(interactive);
        }

        @Override
        public VastAdBase.Builder setWrapperLimit(Integer wrapperLimit) {
            return withTagWrapperLimit(wrapperLimit);
        }

        @Override
        public VastAdBase.Builder setAdSystem(String adSystem) {
            return withTagAdSystem(adSystem);
        }

        @Override
        public VastAdBase.Builder setBitrate(Integer bitrate) {
            return withTagBitrate(bitrate);
        }

        @Override
        public VastAdBase.Builder setSkippable(Boolean skippable) {
            return withTagSkippable(skippable);
        }

        @Override
        public AdCreative.Builder setClickUrl(String clickUrl) {
            return withTagClickUrl(clickUrl);
        }

        @Override
        public AdCreative.Builder setSkipOffset(Integer skipOffset) {
            return withTagSkipOffset(skipOffset);
        }

        @Override
        public AdCreative.Builder setTitle(String title) {
            return withTagTitle(title);
        }

        @Override
        public AdCreative.Builder setMediaUrl(String mediaUrl) {
            return withTagMediaUrl(mediaUrl);
        }

        public Builder withTagMediaUrl(String mediaUrl) {
            // Calls the base class's withMediaUrl, which reaches AdCreative's setter through
            // super., so no overridden setter is entered again.
            super.withMediaUrl(mediaUrl);
            return this;
        }

        public Builder withTagMetadata(AdMetadata metadata) {
            super.setMetadata(metadata);
            return this;
        }

        public Builder withTagInteractive(Boolean interactive) {
            super.setInteractive(interactive);
            return this;
        }

        public Builder withTagWrapperLimit(Integer wrapperLimit) {
            super.setWrapperLimit(wrapperLimit);
            return this;
        }

        public Builder withTagAdSystem(String adSystem) {
            super.setAdSystem(adSystem);
            return this;
        }

        public Builder withTagBitrate(Integer bitrate) {
            super.setBitrate(bitrate);
            return this;
        }

        public Builder withTagSkippable(Boolean skippable) {
            super.setSkippable(skippable);
            return this;
        }

        public Builder withTagClickUrl(String clickUrl) {
            super.withClickUrl(clickUrl);
            return this;
        }

        public Builder withTagSkipOffset(Integer skipOffset) {
            super.withSkipOffset(skipOffset);
            return this;
        }

        public Builder withTagTitle(String title) {
            super.withTitle(title);
            return this;
        }
    }
}
