/*
 * Describes an IMA DAI stream request that wraps an optional MediaSource2 and travels across
 * Parcels as one JSON string. It extends AdBase directly rather than ImaRequest, so it carries no
 * ImaSdkSettings. StreamRequestBuilder sets adType to AdClient.IMA_DAI, and build() passes the
 * builder to the private constructor, which copies the source.
 */
package app.ads.ima.dai;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ads.model.AdBase;
import app.ads.AdClient;
import app.ads.source.MediaSource2;

import com.jwplayer.api.AdConfigParser;
import com.jwplayer.api.AdConfigParserFactory;

import org.json.JSONException;

public class StreamRequest extends AdBase implements Parcelable {

    @Nullable
    private final MediaSource2 source;

    private StreamRequest(StreamRequestBuilder b) {
        super(b);
        source = b.source;
    }

    @Nullable
    public MediaSource2 getSource() {
        return source;
    }


    public static class StreamRequestBuilder extends AdBase.Builder {

        private MediaSource2 source;

        public StreamRequestBuilder() {
            super();
            adType = AdClient.IMA_DAI;
        }

        /**
         * Returns the builder for chaining. A second call replaces the earlier source.
         */
        public StreamRequestBuilder setSource(@NonNull MediaSource2 v) {
            source = v;
            return this;
        }

        @Override
        public StreamRequest build() {
            return new StreamRequest(this);
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        AdConfigParser configParser = AdConfigParserFactory.getInstance();
        dest.writeString(configParser.toJson(this).toString());
    }

    public static final Parcelable.Creator<StreamRequest> CREATOR = new Parcelable.Creator<StreamRequest>() {

        @Override
        public StreamRequest createFromParcel(Parcel source) {
            AdConfigParser parser = AdConfigParserFactory.getInstance();
            StreamRequest adTag = null;
            String json = source.readString();
            try {
                // A JSONException leaves this null, so createFromParcel returns null. The cast
                // assumes the JSON describes a StreamRequest.
                adTag = (StreamRequest) parser.parse(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return adTag;
        }

        @Override
        public StreamRequest[] newArray(int size) {
            return new StreamRequest[size];
        }

    };
}
