package app.media;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.jwplayer.api.QualityLevelJson;

import org.json.JSONException;

/**
 * Video quality level; sorts by bitrate, with renditions lacking priority/group info placed last.
 */
public class VideoRendition implements Parcelable, Comparable<VideoRendition> {

    public static final Parcelable.Creator<VideoRendition> CREATOR = new Parcelable.Creator() {
        // The rendition travels as one JSON string; if parsing throws, a default rendition with
        // every number -1 and no label is returned instead.
        private static VideoRendition fromParcel(Parcel part) {
            QualityLevelJson json = new QualityLevelJson();
            String source = part.readString();

            VideoRendition item = new RenditionBuilder().build();
            try {
                item = json.parse(source);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return item;
        }

        @Override
        public final Object createFromParcel(Parcel part) {
            return fromParcel(part);
        }

        @Override
        public final Object[] newArray(int paramSize) {
            return new VideoRendition[paramSize];
        }

    };
    private final int bitrate;
    private final int height;
    private final String label;
    private final int priority;
    private final int group;
    private final int width;

    VideoRendition(RenditionBuilder renditionBuilder) {
        this.bitrate = renditionBuilder.bitrate;
        this.height = renditionBuilder.height;
        this.label = renditionBuilder.label;
        this.priority = renditionBuilder.priority;
        this.group = renditionBuilder.group;
        this.width = renditionBuilder.width;
    }

    /**
     * Create a string representation of the bitrate. e.g. "1200 kbps"
     *
     * @return string label for the bitrate
     */
    private String formatBitrate() {

        // Integer division truncates, e.g. 1999999 gives "1999 kbps" and 999 gives "0 kbps"; the
        // unset value -1 gives "0 kbps".
        int kBits = bitrate / 1000;
        return kBits + " kbps";
    }

    /**
     * Whether the priority/group info is missing (negative priority with group -1, or group 0
     * with priority -1). Such renditions are ordered after the others.
     *
     * @return true if the priority/group info is missing
     */
    private boolean isUnknown() {
        boolean missingInfo = false;
        // The builder defaults of priority -1 and group -1 satisfy this, so a rendition built with
        // neither set counts as unknown.
        if (priority < 0 && group == -1) {
            missingInfo = true;
        } else if (group == 0 && priority == -1) {
            missingInfo = true;
        }

        return missingInfo;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public int compareTo(@NonNull VideoRendition compared) {
        // An unknown rendition is always reported as greater, even against another unknown one, so
        // two unknowns each compare as larger than the other.
        if (isUnknown()) {
            return 1;
        } else if (compared.isUnknown()) {
            return -1;
        }

        int c = 0;

        Integer comparedBitrate = compared.getBitrate();
        Integer thisBitrate = getBitrate();
        // Ascending bitrate, e.g. 800000 sorts before 1200000.
        c = Integer.compare(thisBitrate, comparedBitrate);

        return c;
    }

    /**
     * Gets the bitrate.
     *
     * @return Value of bitrate.
     */
    public int getBitrate() {
        return bitrate;
    }

    /**
     * Returns label for rendition The priority is:
     *
     * <pre>
     * label (overrides):          label string
     * isUnknown and all unset :   "Auto"
     * height > 0 :                (i.e "720p (800 kbps)")
     * default :                   800 kbps
     * </pre>
     */
    public String getLabel() {

        // custom defined label
        if (label != null) {
            return label;
        }

        // "Auto" needs every numeric field at -1; any set value falls through to the bitrate-based
        // label.
        if (isUnknown()) {

            boolean unset = true;
            if (height != -1) {
                unset = false;
            } else if (width != -1) {
                unset = false;
            } else if (bitrate != -1) {
                unset = false;
            } else if (priority != -1) {
                unset = false;
            }

            // a rendition with nothing set is labelled "Auto"
            if (unset) {
                return "Auto";
            }
        }

        // A zero or negative height leaves only the bitrate, e.g. height 0 and bitrate 800000 give
        // "800 kbps".
        if (height > 0) {
            // e.g. "720p (800 kbps)"
            return height + "p (" + formatBitrate() + ")";
        } else {
            // e.g. "800 kbps"
            return formatBitrate();
        }
    }

    /**
     * Gets the priority.
     *
     * @return Value of priority.
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Gets the group.
     *
     * @return Value of group.
     */
    public int getGroup() {
        return group;
    }

    @Override
    public void writeToParcel(Parcel parcel, int arg1) {
        // Written as a single JSON string, the same form the creator reads back.
        QualityLevelJson json = new QualityLevelJson();
        parcel.writeString(json.toJson(this).toString());
    }

    /**
     * Every numeric field starts at -1, meaning not set; the label starts null so the generated
     * label is used.
     */
    public static class RenditionBuilder {

        private int priority = -1;
        private int group = -1;
        private int bitrate = -1;
        private int height = -1;
        private int width = -1;
        private String label;

        public RenditionBuilder() {
        }

        /**
         * Creates a builder holding the values of an existing rendition; a null one leaves the defaults.
         *
         * @param original existing rendition
         */
        public RenditionBuilder(VideoRendition original) {
            if (original == null) {
                return;
            }
            this.priority = original.priority;
            this.group = original.group;
            this.bitrate = original.bitrate;
            this.label = original.label;
            this.height = original.height;
            this.width = original.width;
        }

        public RenditionBuilder setBitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public VideoRendition build() {
            return new VideoRendition(this);
        }

        public RenditionBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public RenditionBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public RenditionBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public RenditionBuilder setGroup(int group) {
            this.group = group;
            return this;
        }

        public RenditionBuilder setWidth(int width) {
            this.width = width;
            return this;
        }
    }
}
