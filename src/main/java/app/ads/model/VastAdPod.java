/*
 * A VAST ad pod: the shared VAST and creative fields plus a list of ad breaks. Its builder
 * overrides each inherited VAST and creative setter to forward to a withPod* method, which calls
 * the base builder through super. and returns this pod builder, so the stored value is the same
 * whichever name is used. Parceling writes the pod as one JSON string from the shared ad-config
 * parser and reads it back with the same parser, casting the result to a pod.
 */
package app.ads.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.List;

import org.json.JSONException;

import app.ads.AdBreak;
import app.ads.AdClient;

/**
 * This class represents VAST ad request that is considered to be an ad pod.
 * It will contain information about the ads in the ad pod.
 */
public class VastAdPod extends VastAdBase implements Parcelable {

    @NonNull
    private final List<AdBreak> ads;

    @NonNull
    public List<AdBreak> getAds() {
        // Returns the same list reference the builder held, since the constructor stores it
        // without copying, so changes through either reference are visible in the pod.
        return ads;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(com.jwplayer.api.AdConfigParserFactory.getInstance().toJson(this).toString());
    }

    public static final Creator<VastAdPod> CREATOR = new Creator<VastAdPod>() {
        private static VastAdPod readFromParcel(Parcel in) {
            com.jwplayer.api.AdConfigParser parser = com.jwplayer.api.AdConfigParserFactory.getInstance();
            String jsonStr = in.readString();
            // Stays null if the JSON cannot be parsed, so createFromParcel can return null; a
            // parse result of another type would throw ClassCastException at the cast.
            VastAdPod adTag = null;
            try {
                adTag = (VastAdPod) parser.parse(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return adTag;
        }

        @Override
        public final VastAdPod createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public final VastAdPod[] newArray(int size) {
            return new VastAdPod[size];
        }
    };

    /**
     * @param builder The builder with the information to create the object.
     */
    private VastAdPod(@NonNull Builder builder) {
        super(builder);
        // Nothing checks for null here, so setAds must be called before build to honour the
        // non-null contract of getAds.
        ads = builder.ads;
    }

    public static class Builder extends VastAdBase.Builder {
        private List<AdBreak> ads;

        public Builder() {
            // Repeats the VAST client type that the base builder constructor already assigned.
            this.adType = AdClient.VAST;
        }

        public Builder setAds(List<AdBreak> ads) {
            this.ads = ads;
            return this;
        }

        @Override
        public VastAdPod build() {
            return new VastAdPod(this);
        }

        @Override
        public VastAdBase.Builder setAdTagUri(String adTagUri) {
            return withPodAdTagUri(adTagUri);
        }

        @Override
        public VastAdBase.Builder setMetadata(AdMetadata metadata) {
            return withPodMetadata(metadata);
        }

        @Override
        public VastAdBase.Builder setInteractive(Boolean interactive) {
            return withPodInteractive(interactive);
        }

        @Override
        public VastAdBase.Builder setWrapperLimit(Integer wrapperLimit) {
            return withPodWrapperLimit(wrapperLimit);
        }

        @Override
        public VastAdBase.Builder setAdSystem(String adSystem) {
            return withPodAdSystem(adSystem);
        }

        @Override
        public VastAdBase.Builder setBitrate(Integer bitrate) {
            return withPodBitrate(bitrate);
        }

        @Override
        public VastAdBase.Builder setSkippable(Boolean skippable) {
            return withPodSkippable(skippable);
        }

        @Override
        public AdCreative.Builder setClickUrl(String clickUrl) {
            return withPodClickUrl(clickUrl);
        }

        @Override
        public AdCreative.Builder setSkipOffset(Integer skipOffset) {
            return withPodSkipOffset(skipOffset);
        }

        @Override
        public AdCreative.Builder setTitle(String title) {
            return withPodTitle(title);
        }

        @Override
        public AdCreative.Builder setMediaUrl(String mediaUrl) {
            return withPodMediaUrl(mediaUrl);
        }

        public Builder withPodMediaUrl(String mediaUrl) {
            // Goes through the base class's withMediaUrl, which in turn reaches AdCreative's
            // setter with super., keeping the call chain free of overridden methods.
            super.withMediaUrl(mediaUrl);
            return this;
        }

        public Builder withPodAdTagUri(String adTagUri) {
            super.setAdTagUri(adTagUri);
            return this;
        }

        public Builder withPodMetadata(AdMetadata metadata) {
            super.setMetadata(metadata);
            return this;
        }

        public Builder withPodInteractive(Boolean interactive) {
            super.setInteractive(interactive);
            return this;
        }

        public Builder withPodWrapperLimit(Integer wrapperLimit) {
            super.setWrapperLimit(wrapperLimit);
            return this;
        }

        public Builder withPodAdSystem(String adSystem) {
            super.setAdSystem(adSystem);
            return this;
        }

        public Builder withPodBitrate(Integer bitrate) {
            super.setBitrate(bitrate);
            return this;
        }

        public Builder withPodSkippable(Boolean skippable) {
            super.setSkippable(skippable);
            return this;
        }

        public Builder withPodClickUrl(String clickUrl) {
            super.withClickUrl(clickUrl);
            return this;
        }

        public Builder withPodSkipOffset(Integer skipOffset) {
            super.withSkipOffset(skipOffset);
            return this;
        }

        public Builder withPodTitle(String title) {
            super.withTitle(title);
            return this;
        }
    }
}
