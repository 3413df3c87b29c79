/*
 * Describes a streaming source: an HLS or DASH type, an optional DRM key, request headers, and
 * either a manifest URL with a media id or a label. It crosses Parcels as one JSON string produced
 * by AdSourceJsonParser.toJson. CREATOR parses that string back; on JSONException it prints the
 * stack trace and returns a source built with null label, type and DRM key. Headers can only be
 * given after construction, through setHeaders.
 */
package app.ads.source;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jwplayer.api.AdSourceJsonParser;

import java.util.Map;

import org.json.JSONException;

public class MediaSource2 implements Parcelable {

    public static final Parcelable.Creator<MediaSource2> CREATOR = new Parcelable.Creator() {
        private static MediaSource2 fromParcel(Parcel part) {

            AdSourceJsonParser adSourceJsonParser = new AdSourceJsonParser();

            String source = part.readString();
            MediaSource2 item = new MediaSource2(null, null, null);
            try {
                item = adSourceJsonParser.parse(source);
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
            return new MediaSource2[paramSize];
        }
    };
    @Nullable
    private Map<String, String> headers;
    @Nullable
    private String label;
    @NonNull
    private StreamType type;
    @Nullable
    private String drmKey;
    @Nullable
    private String manifestUrl;
    @Nullable
    private String mediaId;

    /**
     * This constructor leaves label null, while the three-argument one leaves manifestUrl and
     * mediaId null. Which getters return null therefore depends on the constructor used.
     */
    public MediaSource2(@NonNull String manifestUrl, @NonNull String mediaId,
                        @NonNull StreamType type, @Nullable String drmKey) {

        this.manifestUrl = manifestUrl;
        this.mediaId = mediaId;
        this.type = type;
        this.drmKey = drmKey;
    }

    @Nullable
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Nullable
    public String getDrmKey() {
        return drmKey;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    @Nullable
    public String getMediaId() {
        return mediaId;
    }

    @NonNull
    public StreamType getType() {
        return type;
    }

    @Nullable
    public String getManifestUrl() {
        return manifestUrl;
    }

    /**
     * This is the only mutator; headers stay null unless set here.
     */
    public void setHeaders(@Nullable Map<String, String> headers) {
        this.headers = headers;
    }

    public MediaSource2(@NonNull String label, @NonNull StreamType streamType,
                        @Nullable String drmKey) {
        this.label = label;
        this.type = streamType;
        this.drmKey = drmKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int arg1) {
        AdSourceJsonParser adSourceJsonParser = new AdSourceJsonParser();

        parcel.writeString(adSourceJsonParser.toJson(this).toString());
    }

    public enum StreamType {HLS, DASH}
}
