/*
 * Immutable media metadata (width, height, URL, duration), each field an object that may be null
 * and set through the builder. Parceling converts the object to JSON with the metadata serializer
 * and writes it as one string, and reading parses that one string back with the same serializer,
 * so the write and read sides must stay in step: one string out, one string in.
 */
package app.ads.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;

public class AdMetadata implements Parcelable {
    private final Integer width;
    private final Integer height;
    private final String url;
    private final Integer duration;

    public Integer getDuration() {
        return duration;
    }

    public String getUrl() {
        return url;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        // Zero because the parcel carries only a string and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        com.jwplayer.api.AdMetadataSerializer parser = new com.jwplayer.api.AdMetadataSerializer();
        dest.writeString(parser.toJson(this).toString());
    }

    public static final Creator<AdMetadata> CREATOR = new Creator<AdMetadata>() {
        private static AdMetadata readFromParcel(Parcel in) {
            com.jwplayer.api.AdMetadataSerializer parser = new com.jwplayer.api.AdMetadataSerializer();
            String jsonStr = in.readString();
            // Starts from an object with every field null, so a JSONException during parsing
            // yields this empty metadata instead of null; the exception is only printed.
            AdMetadata adMetadata = new Builder().build();
            try {
                adMetadata = parser.parse(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return adMetadata;
        }

        @Override
        public final AdMetadata createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public final AdMetadata[] newArray(int size) {
            return new AdMetadata[size];
        }
    };

    /**
     * @param builder The builder with the information to create the object.
     */
    private AdMetadata(Builder builder) {
        // Builder values are copied as given; any setter never called leaves its field null.
        height = builder.height;
        width = builder.width;
        duration = builder.duration;
        url = builder.url;
    }

    public static class Builder {
        private Integer width;
        private Integer height;
        private String url;
        private Integer duration;

        /**
         * Each call creates a new object from the builder's current values, so one builder can
         * build several instances.
         */
        public AdMetadata build() {
            return new AdMetadata(this);
        }

        public Builder setWidth(Integer width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(Integer height) {
            this.height = height;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setDuration(Integer duration) {
            this.duration = duration;
            return this;
        }
    }
}
