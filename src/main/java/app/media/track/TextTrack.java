/*
 * Describes a text track by label, kind, language and forced flag, built through Builder and
 * compared by value. The getters hide unset values behind defaults, while equals, hashCode and
 * Builder(TextTrack) use the raw fields, so an unset flag and an explicit false count as
 * different.
 */
package app.media.track;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jwplayer.api.TrackJson;

import org.json.JSONException;

/**
 * Parcels as one JSON string through TrackJson. Forced and kind are held as nullable objects so that
 * "unset" stays distinct from false or CAPTIONS.
 */
public class TextTrack implements Parcelable {

    private TextTrack(final Builder builder) {
        label = builder.label;
        kind = builder.kind;
        language = builder.language;
        forced = builder.forced;
    }

    /**
     * Gets the label attribute of the TextTrack
     */
    @Nullable
    public String getLabel() {
        return label;
    }

    /**
     * Whether the text track is marked as forced
     */
    public boolean isForced() {
        // Unset reads as false, so callers cannot tell unset from false through this getter.
        return forced != null ? forced : false;
    }

    /**
     * Gets the text track kind
     */
    @NonNull
    public TrackKind getKind() {
        // Unset reads as CAPTIONS through DEFAULT_KIND; the field itself stays null.
        return kind != null ? kind : DEFAULT_KIND;
    }

    /**
     * Gets the text track language
     */
    @Nullable
    public String getLanguage() {
        return language;
    }

    private final String label;
    private final Boolean forced;
    private final TrackKind kind;
    private final String language;

    /**
     * Builder class for creating TextTrack objects
     */
    public static class Builder {
        private String label;
        private Boolean forced;
        private TrackKind kind;
        private String language;

        public Builder() {
        }

        /**
         * Copy constructor
         */
        public Builder(TextTrack track) {
            // Reads the fields rather than the getters so that an unset kind and forced stay unset
            // in the copy instead of becoming CAPTIONS and false.
            this.label = track.label;
            this.kind = track.kind;
            this.language = track.language;
            this.forced = track.forced;
        }

        public TextTrack build() {
            return new TextTrack(this);
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        /**
         * Takes a primitive and boxes it, so once called, forced cannot go back to unset through
         * this builder.
         */
        public Builder setForced(boolean forced) {
            this.forced = forced;
            return this;
        }

        public Builder setKind(TrackKind kind) {
            this.kind = kind;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (o instanceof TextTrack) {
            TextTrack tt = (TextTrack) o;

            // Each comparison treats two nulls as equal and a null against a value as different;
            // for example, a track with forced unset and one built with setForced(false) are not
            // equal.
            boolean f = forced == null ? tt.forced == null : forced.equals(tt.forced);
            boolean l = language == null ? tt.language == null : language.equals(tt.language);
            boolean lb = label == null ? tt.label == null : label.equals(tt.label);
            boolean k = kind == null ? tt.kind == null : kind.equals(tt.kind);

            return f && l && lb && k;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the same four raw fields that equals compares, so equal tracks hash alike; a track
        // with all four unset goes 77, 847, 9317 and finally returns 102487.
        int result = 77 + (label == null ? 0 : label.hashCode());
        result = result * 11 + (language == null ? 0 : language.hashCode());
        result = result * 11 + (forced == null ? 0 : forced.hashCode());
        return result * 11 + (kind == null ? 0 : kind.hashCode());
    }

    private static final TrackKind DEFAULT_KIND = TrackKind.CAPTIONS;

    public static final Parcelable.Creator<TextTrack> CREATOR = new Parcelable.Creator<TextTrack>() {
        public TextTrack createFromParcel(Parcel in) {
            final TrackJson trackHandler = new TrackJson();
            final String jsonStr = in.readString();

            // Fallback with every field unset, kept when parsing throws a JSONException, which is
            // only printed.
            TextTrack tt = new Builder().build();
            try {
                tt = trackHandler.parseTrack(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return tt;
        }

        public TextTrack[] newArray(int size) {
            return new TextTrack[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        final TrackJson trackHandler = new TrackJson();
        // Writes one string only, matching the single readString in createFromParcel.
        parcel.writeString(trackHandler.toJson(this).toString());
    }
}
