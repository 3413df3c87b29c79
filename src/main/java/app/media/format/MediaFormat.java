/*
 * Describes one media format, such as a track's size, codec, audio layout and ID3 frames, as
 * read-only public fields with matching getters. Instances come only from Builder, whose defaults
 * mark each field as unset, and Builder(MediaFormat) lets a caller copy a format and change a few
 * values. Parcelling turns the whole object into one JSON string and back, so a field survives a
 * trip through a Parcel only if the JSON conversion handles it.
 */
package app.media.format;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.metadata.id3.Id3Frame;
import com.jwplayer.api.MediaMetadataJsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * This class is immutable once built. Parcelling goes through one JSON string, written by
 * MediaMetadataJsonParser.toJson and read back by MediaMetadataJsonParser.parse.
 */
public final class MediaFormat implements Parcelable {

    /**
     * Private, so Builder.build is the only way in; values are taken from the builder at this
     * moment, so later builder calls do not touch the built object. The frames list is stored as
     * the same reference the builder held.
     */
    private MediaFormat(final Builder builder) {
        index = builder.index;
        duration = builder.duration;
        height = builder.height;
        width = builder.width;
        language = builder.language;
        name = builder.name;
        bandwidth = builder.bandwidth;
        channelCount = builder.channelCount;
        sampleRate = builder.sampleRate;
        rotation = builder.rotation;
        mimeType = builder.mimeType;
        codecs = builder.codecs;
        uri = builder.uri;
        frames = builder.frames;
    }

    public final int getRotation() {
        return rotation;
    }

    public final int getChannelCount() {
        return channelCount;
    }

    public final String getMimeType() {
        return mimeType;
    }

    public final String getUri() {
        return uri;
    }

    public final int getSampleRate() {
        return sampleRate;
    }

    public final int getBandwidth() {
        return bandwidth;
    }

    public final double getDuration() {
        return duration;
    }

    public final int getHeight() {
        return height;
    }

    public final int getWidth() {
        return width;
    }

    public final List<Id3Frame> getFrames() {
        return frames;
    }

    public final String getCodecs() {
        return codecs;
    }

    public final int getIndex() {
        return index;
    }

    public final String getLanguage() {
        return language;
    }

    public final String getName() {
        return name;
    }

    /**
     * Public and final, so callers may read these directly as well as through the getters; both
     * give the same value.
     */
    public final int index;
    public final double duration;
    public final int height;
    public final int width;
    public final String language;
    public final String name;
    public final int bandwidth;
    public final int channelCount;
    public final int sampleRate;
    public final int rotation;
    public final String mimeType;
    public final String codecs;
    public final String uri;
    public final List<Id3Frame> frames;

    public static final Parcelable.Creator<MediaFormat> CREATOR = new Parcelable.Creator<MediaFormat>() {
        public MediaFormat createFromParcel(Parcel in) {
            final MediaMetadataJsonParser mediaMetadataParser = new MediaMetadataJsonParser();
            final String jsonStr = in.readString();

            // Fallback returned when parsing throws a JSONException: a default build with -1
            // numbers, empty strings, rotation 0 and an empty frame list.
            MediaFormat mf = new MediaFormat.Builder().build();
            try {
                // On success the parser's result replaces the fallback; the exception is only
                // printed, so a bad string yields the default object rather than a failure.
                mf = mediaMetadataParser.parse(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return mf;
        }

        public MediaFormat[] newArray(int size) {
            return new MediaFormat[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        final MediaMetadataJsonParser mediaMetadataParser = new MediaMetadataJsonParser();
        // Writes exactly one string, which is all createFromParcel reads back; any field the JSON
        // conversion drops is lost after unparcelling.
        parcel.writeString(mediaMetadataParser.toJson(this).toString());
    }

    /**
     * Builder class for creating MediaFormat objects
     */
    public static class Builder {

        /**
         * -1 and the empty string stand for a value that was never set; rotation alone starts at
         * 0, so an unset rotation looks the same as no rotation.
         */
        private int index = -1;
        private double duration = -1;
        private int height = -1;
        private int width = -1;
        private String language = "";
        private String name = "";
        private int bandwidth = -1;
        private int channelCount = -1;
        private int sampleRate = -1;
        private int rotation;
        private String mimeType = "";
        private String codecs = "";
        private String uri = "";
        /**
         * Each builder starts with its own empty list, so a default-built format returns an empty
         * list from getFrames unless setFrames(null) is called.
         */
        private List<Id3Frame> frames = new ArrayList<>();

        public Builder() {
        }

        /**
         * Copy constructor
         */
        public Builder(MediaFormat metadata) {
            // Copies every field, rotation included, so calling build() straight after gives a
            // format equal field by field to the source.
            this.index = metadata.getIndex();
            this.duration = metadata.getDuration();
            this.height = metadata.getHeight();
            this.width = metadata.getWidth();
            this.language = metadata.getLanguage();
            this.name = metadata.getName();
            this.bandwidth = metadata.getBandwidth();
            this.channelCount = metadata.getChannelCount();
            this.sampleRate = metadata.getSampleRate();
            this.mimeType = metadata.getMimeType();
            this.codecs = metadata.getCodecs();
            this.uri = metadata.getUri();
            this.rotation = metadata.getRotation();
            // The copy shares the source's frames list instead of duplicating it, so both formats
            // hold the same list object.
            this.frames = metadata.getFrames();
        }

        public MediaFormat build() {
            return new MediaFormat(this);
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setDuration(double duration) {
            this.duration = duration;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setBandwidth(int bandwidth) {
            this.bandwidth = bandwidth;
            return this;
        }

        public Builder setChannelCount(int channelCount) {
            this.channelCount = channelCount;
            return this;
        }

        public Builder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder setCodecs(String codecs) {
            this.codecs = codecs;
            return this;
        }

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        /**
         * Stores the given list as is; null is accepted and ends up in the built format.
         */
        public Builder setFrames(List<Id3Frame> frames) {
            this.frames = frames;
            return this;
        }
    }

}
