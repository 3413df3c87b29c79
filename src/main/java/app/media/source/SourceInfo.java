/*
 * Holds a source's title, subtitle, URL, and encrypted and live flags, all fixed at construction
 * and exposed through getters.
 */
package app.media.source;

import android.os.Parcel;
import android.os.Parcelable;

import com.jwplayer.api.MediaTrackParser;

import org.json.JSONException;

/**
 * Parcels as a single JSON string; the string is produced by MediaTrackParser.toJson on write and turned back into a
 * SourceInfo by MediaTrackParser.parse on read.
 */
public class SourceInfo implements Parcelable {

    private final String title;
    private final String subtitle;
    private final String url;
    private final boolean encrypted;
    private final boolean live;

    /**
     * Values are stored as given; null strings are allowed and come back from the getters
     * unchanged.
     */
    public SourceInfo(final String title,
                      final String subtitle,
                      final String url,
                      final boolean encrypted,
                      final boolean live) {
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
        this.encrypted = encrypted;
        this.live = live;
    }

    public String getUrl() {
        return url;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public boolean isLive() {
        return live;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public static final Parcelable.Creator<SourceInfo> CREATOR = new Parcelable.Creator<SourceInfo>() {
        public SourceInfo createFromParcel(Parcel in) {
            final MediaTrackParser mediaTrackParser = new MediaTrackParser();
            final String jsonStr = in.readString();

            // Used only if parsing throws a JSONException: all three strings null and both flags
            // false, so callers must allow null text after a bad parcel.
            SourceInfo sourceInfo = new SourceInfo(null, null, null, false, false);
            try {
                // The exception is printed and swallowed; a successful parse replaces the fallback
                // with the parser's object.
                sourceInfo = mediaTrackParser.parse(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return sourceInfo;
        }

        public SourceInfo[] newArray(int size) {
            return new SourceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        final MediaTrackParser mediaTrackParser = new MediaTrackParser();
        // The single string written here is the only thing createFromParcel reads, so nothing else
        // may be written before or after it.
        parcel.writeString(mediaTrackParser.toJson(this).toString());
    }
}
