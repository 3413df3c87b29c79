/*
 * Describes one playlist entry: text fields, playable sources, text tracks, ad cues and schedule,
 * extras, external metadata segments and a DRM handler, built through Builder. The constructor
 * copies builder values and caps external metadata at five entries, and Builder(PlaylistItem) lets
 * an item be copied and changed. Unparcelling parses the JSON into an item, then rebuilds it
 * through a copying builder so the DRM handler read from the Parcel can be attached.
 */
package app.playlist;

import android.annotation.TargetApi;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ads.AdBreak;
import app.ads.source.MediaSource2;
import app.drm.callback.DrmRequestHandler;
import app.media.track.TextTrack;

import com.jwplayer.api.PlaylistItemJson;
import com.jwplayer.api.PlaylistItemJsonFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * The DRM handler is parcelled apart from the JSON, because the JSON written by PlaylistItemJson.toJson does not
 * carry it. Reading must follow the same order: the string first, then the Parcelable.
 */
public class PlaylistItem implements Parcelable {

    private PlaylistItem(final Builder builder) {
        title = builder.title;
        description = builder.description;
        mediaId = builder.mediaId;
        link = builder.link;
        image = builder.image;
        summary = builder.summary;
        sources = builder.sources;
        tracks = builder.tracks;
        cues = builder.cues;
        extras = builder.extras;
        subtitle = builder.subtitle;
        adSchedule = builder.adSchedule;
        duration = builder.duration;
        index = builder.index;
        // Keeps only the first five segments; with seven, entries 0 to 4 stay and a warning is
        // logged. subList returns a view backed by the builder's list, not a copy.
        if (builder.externalMetadata != null && builder.externalMetadata.size() > 5) {
            Log.w("JWPlayer", "Only 5 External Metadata are allowed.  Ignoring any past the limit");
            externalMetadata = builder.externalMetadata.subList(0, 5);
        } else {
            externalMetadata = builder.externalMetadata;
        }
        drm = builder.drm;
    }

    public List<AdBreak> getCues() {
        return cues;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @Nullable
    public Integer getIndex() {
        // Falls back to 0 when index is null; items built here always get a boxed int from the
        // builder, whose own default is also 0.
        return index != null ? index : DEFAULT_INDEX;
    }

    @Nullable
    public List<Segment> getExternalMetadata() {
        return externalMetadata;
    }

    public String getMediaId() {
        return mediaId;
    }

    @Nullable
    public Map<String, String> getExtras() {
        return extras;
    }

    @Nullable
    public MediaSource2 getAdSchedule() {
        return adSchedule;
    }

    @Nullable
    public String getLink() {
        return link;
    }

    public DrmRequestHandler getDrm() {
        return drm;
    }

    @Nullable
    public String getImage() {
        return image;
    }

    @NonNull
    public List<PlaybackSource> getSources() {
        // Returns a fresh empty list when sources is null, so anything added to that list is not
        // kept by the item.
        return sources != null ? sources : new ArrayList<>();
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @NonNull
    public List<TextTrack> getTracks() {
        // Same rule as getSources: a null field gives a new empty list on each call.
        return tracks != null ? tracks : new ArrayList<>();
    }

    /**
     * Public fields mirror the getters; link alone is not final, so it can be reassigned after
     * build.
     */
    public final String title;
    public final String description;
    public final String mediaId;
    public String link;
    public final DrmRequestHandler drm;
    public final String image;
    public final String summary;
    public final List<PlaybackSource> sources;
    public final List<TextTrack> tracks;
    public final List<AdBreak> cues;
    @Nullable
    public final Map<String, String> extras;
    public final String subtitle;
    @Nullable
    public final MediaSource2 adSchedule;
    public final Double duration;
    public final Integer index;
    @Nullable
    public final List<Segment> externalMetadata;

    private static final Integer DEFAULT_INDEX = 0;

    public static final Parcelable.Creator<PlaylistItem> CREATOR = new Parcelable.Creator<PlaylistItem>() {
        public PlaylistItem createFromParcel(Parcel in) {
            final PlaylistItemJson playlistItemHandler = PlaylistItemJsonFactory.create();
            final String jsonStr = in.readString();
            // Must be read right after the string, in the same order writeToParcel wrote them; the
            // class loader comes from the DrmRequestHandler interface.
            final DrmRequestHandler drmRequestHandler = in.readParcelable(DrmRequestHandler.class.getClassLoader());
            final PlaylistItem playlistItem;

            try {
                playlistItem = playlistItemHandler.parse(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
                // Unlike the other parcelable types here, a failed parse returns null instead of a
                // default object.
                return null;
            }

            // Rebuilding through the copy builder lets the handler be set, replacing any drm the
            // parser gave, and runs the constructor again, so the five-segment cap applies again.
            final PlaylistItem.Builder builder = new Builder(playlistItem);
            builder.setDrm(drmRequestHandler);

            return builder.build();
        }

        public PlaylistItem[] newArray(int size) {
            return new PlaylistItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The JSON comes first and the handler second; createFromParcel reads them in this order,
        // and a null handler is written as a null marker by writeParcelable.
        parcel.writeString(PlaylistItemJsonFactory.create().toJson(this).toString());
        parcel.writeParcelable(drm, i);
    }

    /**
     * Builder class for building PlaylistItem objects.
     */
    public static class Builder {
        private String title;
        private String description;
        private String mediaId;
        private String link;
        private String image;
        private String summary;
        private List<PlaybackSource> sources;
        private List<TextTrack> tracks;
        private List<AdBreak> cues;
        @Nullable
        private Map<String, String> extras;
        private String subtitle;
        private DrmRequestHandler drm;
        @Nullable
        private MediaSource2 adSchedule;
        /**
         * Primitive defaults mean a builder left alone gives duration 0.0 and index 0, never null.
         */
        private double duration;
        @Nullable
        private List<Segment> externalMetadata;
        private int index;


        public Builder() {
        }

        /**
         * Copy constructor
         */
        public Builder(PlaylistItem item) {
            // Copies the raw fields, so lists, maps and the handler are shared with the source
            // item, and null sources or tracks stay null.
            this.title = item.title;
            this.description = item.description;
            this.mediaId = item.mediaId;
            this.link = item.link;
            this.image = item.image;
            this.summary = item.summary;
            this.subtitle = item.subtitle;
            this.sources = item.sources;
            this.tracks = item.tracks;
            this.cues = item.cues;
            this.drm = item.drm;
            // Unboxes item.duration and item.index; both are always set for items made through
            // this builder.
            this.duration = item.duration;
            this.index = item.index;
            this.extras = item.extras;
            this.adSchedule = item.adSchedule;
            this.externalMetadata = item.externalMetadata;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        /**
         * Null is allowed; getSources then hides it behind an empty list.
         */
        public Builder setSources(List<PlaybackSource> sources) {
            this.sources = sources;
            return this;
        }

        public Builder setDuration(double duration) {
            this.duration = duration;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTracks(List<TextTrack> tracks) {
            this.tracks = tracks;
            return this;
        }

        public Builder setCues(List<AdBreak> cues) {
            this.cues = cues;
            return this;
        }

        /**
         * Each call creates a new item from the current builder values; lists and maps are handed
         * over by reference.
         */
        public PlaylistItem build() {
            return new PlaylistItem(this);
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        /**
         * No limit is checked here; the five-entry cap is applied when build runs the constructor.
         */
        public Builder setExternalMetadata(List<Segment> externalMetadata) {
            this.externalMetadata = externalMetadata;
            return this;
        }

        public Builder setSummary(String summary) {
            this.summary = summary;
            return this;
        }

        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        /**
         * Null is allowed; getExtras then returns null rather than an empty map.
         */
        public Builder setExtras(Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        public Builder setAdSchedule(MediaSource2 adSchedule) {
            this.adSchedule = adSchedule;
            return this;
        }

        public Builder setLink(String link) {
            this.link = link;
            return this;
        }

        /**
         * Sets the drm request handler
         *
         * @param drm - The DrmRequestHandler that handles the stream's DRM key and provisioning requests.
         */
        @TargetApi(18)
        public Builder setDrm(DrmRequestHandler drm) {
            this.drm = drm;
            return this;
        }

        public Builder setImage(String image) {
            this.image = image;
            return this;
        }
    }

}
