/*
 * Player settings assembled through PlayerConfigBuilder, with getters that substitute defaults for
 * unset values. The builder collects nullable fields, and build() hands it to the private
 * constructor. When no control-component list was given but a source was, the constructor first
 * creates a one-item playlist from source and subtitle. It then assigns the remaining fields and
 * rebuilds state through UiConfig.Builder. Parceling writes a JSON string followed by the typed
 * control-component list, and the creator reads them back in that same order.
 */
package app.ui.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jwplayer.api.PlayerConfigJson;
import com.jwplayer.api.PlayerConfigJsonFactory;

import app.ads.model.AdBase;
import app.playlist.PlaylistItem;

import java.util.LinkedList;
import java.util.List;

public final class PlayerConfig implements Parcelable {
    /**
     * Reads in the order writeToParcel wrote: first the JSON string, then the typed PlaylistItem
     * list. The list from the parcel replaces whatever the parsed JSON supplied for control
     * components.
     */
    public static final Parcelable.Creator<PlayerConfig> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            PlayerConfigJson json = PlayerConfigJsonFactory.create();
            String data = parcel.readString();
            List<PlaylistItem> playlist = parcel.createTypedArrayList(PlaylistItem.CREATOR);
            // json.parse yields a PlayerConfig whose fields seed the builder through its copy
            // constructor.
            PlayerConfig.PlayerConfigBuilder builder = new PlayerConfig.PlayerConfigBuilder(json.parse(data));
            builder.setControlComponents(playlist);
            return builder.build();
        }

        @Override
        public final Object[] newArray(int size) {
            return new PlayerConfig[size];
        }
    };
    /**
     * Handed out by getPlaybackRates when no rates were set; every such config receives this same
     * array instance.
     */
    private static final double[] DEFAULT_PLAYBACK_RATES = new double[]{0.5D, 1.0D, 1.25D, 1.5D, 2.0D};
    /**
     * Fallback returned by getZIndex when no z-index was set.
     */
    private static final Integer DEFAULT_Z_INDEX = 101;
    public final Boolean autoStart;
    /**
     * Null when the builder was given neither a list nor a source.
     */
    public final List<PlaylistItem> controlComponents;
    public final Integer fadeDuration;
    public final Integer index;
    public final Boolean loop;
    public final Boolean mute;
    public final NextUpConfig nextUp;
    public final Boolean preload;
    public final double[] playbackRates;
    public final Integer seekOffset;
    public final Boolean showControls;
    public final Boolean showTitle;
    public final ShareConfig share;
    public final String stretching;
    public final Boolean captionsEnabled;
    public final AdBase captions;
    public final String title;
    public final UiConfig state;
    public final boolean skipAds;
    public final Integer zIndex;

    private PlayerConfig(PlayerConfigBuilder builder) {
        // Runs only when the list is null and a source is set. For example, setSource("s") with
        // setSubtitle("t") yields one PlaylistItem with media id "s" and link "t". An explicit
        // list, even an empty one, wins over source, and subtitle alone has no effect.
        if (builder.controlComponents == null && builder.source != null) {
            PlaylistItem.Builder itemBuilder = new PlaylistItem.Builder();
            itemBuilder.setMediaId(builder.source);
            if (builder.subtitle != null) {
                itemBuilder.setLink(builder.subtitle);
            }
            // The generated list is written back into the builder, so a second build() from the
            // same builder reuses this list instead of generating another.
            builder.setControlComponents(new LinkedList<PlaylistItem>() {
                {
                    add(itemBuilder.build());
                }
            });
        }

        this.autoStart = builder.autoStart;
        this.mute = builder.mute;
        this.index = builder.index;
        this.fadeDuration = builder.fadeDuration;
        this.loop = builder.loop;
        this.showControls = builder.showControls;
        this.showTitle = builder.showTitle;
        this.zIndex = builder.zIndex;
        this.stretching = builder.stretching;
        this.captionsEnabled = builder.captionsEnabled;
        this.controlComponents = builder.controlComponents;
        this.title = builder.title;
        this.seekOffset = builder.seekOffset;
        this.nextUp = builder.nextUp;
        this.share = builder.share;
        this.captions = builder.captions;
        // The state is rebuilt from the builder's state through UiConfig.Builder.
        this.state = new UiConfig.Builder(builder.state).build();
        // The array reference is stored as given, not duplicated.
        this.playbackRates = builder.playbackRates;
        this.preload = builder.preload;
        this.skipAds = builder.skipAds;
    }

    @Nullable
    public final AdBase getCaptions() {
        return this.captions;
    }

    /**
     * Unset Boolean flags fall back to fixed values: preload, mute and auto-start read as false,
     * while show-title and show-controls read as true.
     */
    public final boolean isPreload() {
        return this.preload != null ? this.preload : false;
    }

    public final boolean isMute() {
        return this.mute != null ? this.mute : false;
    }

    public final boolean isShowTitle() {
        return this.showTitle != null ? this.showTitle : true;
    }

    public final boolean isShowControls() {
        return this.showControls != null ? this.showControls : true;
    }

    public final boolean isAutoStart() {
        return this.autoStart != null ? this.autoStart : false;
    }

    public final int getIndex() {
        // An unset index reads as -10.
        return this.index != null ? this.index : -10;
    }

    @NonNull
    public final double[] getPlaybackRates() {
        // When unset, the shared static default array itself is returned, so writes through it
        // reach every config without its own rates.
        return this.playbackRates == null ? DEFAULT_PLAYBACK_RATES : this.playbackRates;
    }

    @Nullable
    public final List<PlaylistItem> getControlComponents() {
        return this.controlComponents;
    }

    public final Integer getSeekOffset() {
        // An unset seek offset reads as 0.
        return this.seekOffset != null ? this.seekOffset : 0;
    }

    public final NextUpConfig getNextUp() {
        return this.nextUp;
    }

    @NonNull
    public final String getStretching() {
        // An unset stretching mode reads as "uniform".
        return this.stretching != null ? this.stretching : "uniform";
    }

    @NonNull
    public final Integer getZIndex() {
        return this.zIndex != null ? this.zIndex : DEFAULT_Z_INDEX;
    }

    @NonNull
    public final UiConfig getState() {
        // Never null, because the constructor always builds a state.
        return this.state;
    }

    public final boolean isSkipAds() {
        // skipAds is a primitive, so it is false unless setSkipAds(true) was called.
        return this.skipAds;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Order matters: the creator reads this string first and the list second. The
        // control-component list goes into the parcel separately, after the JSON.
        parcel.writeString(PlayerConfigJsonFactory.create().toJson(this).toString());
        parcel.writeTypedList(this.controlComponents);
    }

    /**
     * Setters store values by reference and return this for chaining. Nothing is checked before
     * build(), and build() may be called repeatedly.
     */
    public static class PlayerConfigBuilder {

        private Boolean autoStart;
        private Boolean mute;
        private Integer index;
        private Integer fadeDuration;
        private Boolean loop;
        private Boolean showControls;
        private Boolean showTitle;
        private Integer zIndex;
        private String stretching;
        private Boolean captionsEnabled;
        private List<PlaylistItem> controlComponents;
        private String title;
        private Integer seekOffset;
        private NextUpConfig nextUp;
        private ShareConfig share;
        private AdBase captions;
        private UiConfig state;
        private double[] playbackRates;
        private Boolean preload;
        /**
         * Source and subtitle are read only by the PlayerConfig constructor to create a one-item
         * playlist; the built config keeps neither as a field.
         */
        private String source;
        private String subtitle;
        private boolean skipAds;

        /**
         * The array is not duplicated, so later changes to it show through any config built from
         * this builder.
         */
        public PlayerConfigBuilder setPlaybackRates(@NonNull double[] playbackRates) {
            this.playbackRates = playbackRates;
            return this;
        }

        /**
         * A non-null list here causes source and subtitle to be ignored at build time.
         */
        public PlayerConfigBuilder setControlComponents(List<PlaylistItem> controlComponents) {
            this.controlComponents = controlComponents;
            return this;
        }

        public PlayerConfigBuilder setSeekOffset(Integer seekOffset) {
            this.seekOffset = seekOffset;
            return this;
        }

        public PlayerConfigBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public PlayerConfigBuilder setCaptionsEnabled(Boolean captionsEnabled) {
            this.captionsEnabled = captionsEnabled;
            return this;
        }

        public PlayerConfigBuilder setNextUp(NextUpConfig nextUp) {
            this.nextUp = nextUp;
            return this;
        }

        public PlayerConfigBuilder setLoop(Boolean loop) {
            this.loop = loop;
            return this;
        }

        public PlayerConfigBuilder setShare(ShareConfig share) {
            this.share = share;
            return this;
        }

        public PlayerConfigBuilder setStretching(String stretching) {
            this.stretching = stretching;
            return this;
        }

        public PlayerConfigBuilder setZIndex(Integer zIndex) {
            this.zIndex = zIndex;
            return this;
        }

        public PlayerConfigBuilder setState(UiConfig state) {
            this.state = state;
            return this;
        }

        public PlayerConfigBuilder setSkipAds(boolean skipAds) {
            this.skipAds = skipAds;
            return this;
        }

        public PlayerConfigBuilder setCaptions(AdBase captions) {
            this.captions = captions;
            return this;
        }

        public PlayerConfigBuilder setPreload(Boolean preload) {
            this.preload = preload;
            return this;
        }

        public PlayerConfigBuilder setMute(Boolean mute) {
            this.mute = mute;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }

        public PlayerConfigBuilder setShowTitle(Boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public PlayerConfigBuilder setShowControls(Boolean showControls) {
            this.showControls = showControls;
            return this;
        }

        public PlayerConfigBuilder setSource(String source) {
            this.source = source;
            return this;
        }

        public PlayerConfigBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public PlayerConfigBuilder setAutoStart(Boolean autoStart) {
            this.autoStart = autoStart;
            return this;
        }

        public PlayerConfigBuilder setIndex(Integer index) {
            this.index = index;
            return this;
        }

        public PlayerConfigBuilder setFadeDuration(Integer fadeDuration) {
            this.fadeDuration = fadeDuration;
            return this;
        }

        /**
         * A null config returns early, leaving every field null and skipAds false, the same as the
         * no-argument constructor.
         */
        public PlayerConfigBuilder(@NonNull PlayerConfig config) {
            if (config == null) {
                return;
            }
            this.autoStart = config.autoStart;
            this.mute = config.mute;
            this.index = config.index;
            this.fadeDuration = config.fadeDuration;
            this.loop = config.loop;
            this.showControls = config.showControls;
            this.showTitle = config.showTitle;
            this.stretching = config.stretching;
            this.captionsEnabled = config.captionsEnabled;
            // Lists, arrays and nested configs are shared with the given config by reference.
            this.controlComponents = config.controlComponents;
            this.title = config.title;
            this.seekOffset = config.seekOffset;
            this.nextUp = config.nextUp;
            this.share = config.share;
            this.playbackRates = config.playbackRates;
            this.captions = config.captions;
            this.state = config.state;
            this.preload = config.preload;
            this.skipAds = config.skipAds;
        }

        public PlayerConfigBuilder() {
        }
    }
}
