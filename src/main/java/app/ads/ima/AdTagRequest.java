/*
 * Describes an IMA ad request identified by a single ad tag string. AdTagRequestBuilder collects
 * the tag along with the inherited ImaRequest settings, and build() hands the builder to the
 * private constructor. writeToParcel and CREATOR round-trip the whole object through the
 * AdConfigParser as one JSON string.
 */
package app.ads.ima;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import app.ads.AdClient;

import com.jwplayer.api.AdConfigParser;
import com.jwplayer.api.AdConfigParserFactory;

import org.json.JSONException;

public class AdTagRequest extends ImaRequest implements Parcelable {

    @NonNull
    private final String adTag;

    /**
     * Private, so code outside this class gets instances through AdTagRequestBuilder.
     */
    private AdTagRequest(AdTagRequestBuilder b) {
        super(b);
        adTag = b.adTag;
    }

    @NonNull
    public String getAdTag() {
        return adTag;
    }


    public static class AdTagRequestBuilder extends ImaRequest.ImaRequestBuilder {

        @NonNull
        private String adTag;

        public AdTagRequestBuilder() {
            super();
            adType = AdClient.IMA;
        }

        /**
         * Returns the builder for chaining. Call it before build(), because the tag field starts
         * null and the constructor copies whatever is there at that moment.
         */
        public AdTagRequestBuilder setAdTag(@NonNull String v) {
            adTag = v;
            return this;
        }

        @Override
        public AdTagRequest build() {
            return new AdTagRequest(this);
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

    public static final Parcelable.Creator<AdTagRequest> CREATOR = new Parcelable.Creator<AdTagRequest>() {

        @Override
        public AdTagRequest createFromParcel(Parcel source) {
            AdConfigParser parser = AdConfigParserFactory.getInstance();
            AdTagRequest adTag = null;
            String json = source.readString();
            try {
                // Invalid JSON leaves this null, so the caller receives null. The cast assumes the
                // parser produced an AdTagRequest.
                adTag = (AdTagRequest) parser.parse(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return adTag;
        }

        @Override
        public AdTagRequest[] newArray(int size) {
            return new AdTagRequest[size];
        }
    };
}
