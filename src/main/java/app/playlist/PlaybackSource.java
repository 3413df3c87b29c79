/*
 * Describes one playable source as URL, label, primary flag, stream format and optional request
 * headers, fixed when Builder.build runs.
 */
package app.playlist;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.jwplayer.api.SourceJson;

import java.util.Map;

import org.json.JSONException;

/**
 * Every field is optional, and a default build leaves all of them null except primary, which is
 * false. Parcelling goes through one JSON string handled by SourceJson.
 */
public class PlaybackSource implements Parcelable {

    private final String url;
    private final String label;
    private final boolean primary;
    private final StreamFormat format;
    /**
     * Null when no headers were set; the map is kept as the same reference passed to setHeaders.
     */
    @Nullable
    private final Map<String, String> headers;

    private PlaybackSource(final Builder builder) {
        url = builder.url;
        label = builder.label;
        primary = builder.primary;
        format = builder.format;
        headers = builder.headers;
    }

    public boolean isPrimary() {
        return primary;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    @Nullable
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    /**
     * Not annotated, but null unless setFormat was called with a value.
     */
    public StreamFormat getFormat() {
        return format;
    }

    public static final Parcelable.Creator<PlaybackSource> CREATOR = new Parcelable.Creator<PlaybackSource>() {
        public PlaybackSource createFromParcel(Parcel in) {
            final SourceJson sourceJson = new SourceJson();
            final String jsonStr = in.readString();

            // Fallback kept when parseSource throws a JSONException: every field null and primary
            // false.
            PlaybackSource ps = new Builder().build();
            try {
                // The exception is printed and swallowed, so a bad string quietly gives an empty
                // source.
                ps = sourceJson.parseSource(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ps;
        }

        public PlaybackSource[] newArray(int size) {
            return new PlaybackSource[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        final SourceJson sourceJson = new SourceJson();
        // The JSON string is the only thing written, matching the single readString in
        // createFromParcel; headers come back only if SourceJson carries them in that string.
        parcel.writeString(sourceJson.toJson(this).toString());
    }

    /**
     * Each setter returns the same builder for chaining; calling build twice gives two sources
     * that share the same headers map.
     */
    public static class Builder {
        private String url;
        private String label;
        private boolean primary;
        private StreamFormat format;
        @Nullable
        private Map<String, String> headers;

        public Builder() {
        }

        /**
         * Copies the builder's current values; changes to the builder after this call do not
         * affect the returned source.
         */
        public PlaybackSource build() {
            return new PlaybackSource(this);
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Null is allowed and restores the unset state.
         */
        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setPrimary(boolean primary) {
            this.primary = primary;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setFormat(StreamFormat format) {
            this.format = format;
            return this;
        }
    }
}
