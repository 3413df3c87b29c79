/*
 * Holds sharing settings: an embed URL, a message, a link and a list of service names, set through
 * ShareConfigBuilder. It is parceled as one JSON string produced by SharingJson. The creator
 * parses that string back; if parsing throws JSONException, it prints the trace and returns a
 * config from an empty builder, whose fields are all null.
 */
package app.ui.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.jwplayer.api.SharingJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public final class ShareConfig implements Parcelable {
    public static final Parcelable.Creator<ShareConfig> CREATOR = new Parcelable.Creator() {
        // The empty-builder config is the fallback returned when the JSON cannot be parsed.
        private static ShareConfig readFromParcel(Parcel parcel) {
            SharingJson json = new SharingJson();
            String data = parcel.readString();
            ShareConfig.ShareConfigBuilder builder = new ShareConfig.ShareConfigBuilder();
            ShareConfig config = builder.build();

            try {
                config = json.parse(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return config;
        }

        @Override
        public final Object createFromParcel(Parcel parcel) {
            return readFromParcel(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new ShareConfig[size];
        }
    };

    static {
        // The default services list is built here but not kept.
        new ArrayList<String>() {
            {
                this.add("facebook");
                this.add("twitter");
                this.add("email");
            }
        };
    }

    public final String embedUrl;
    public final List<String> services;
    public final String link;
    public final String message;

    private ShareConfig(ShareConfig.ShareConfigBuilder builder) {
        this.embedUrl = builder.embedUrl;
        this.message = builder.message;
        this.link = builder.link;
        // The services list is kept by reference, so changes made to it after build() appear in
        // this config.
        this.services = builder.services;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        SharingJson json = new SharingJson();
        // Only one string is written, matching the creator's single readString.
        parcel.writeString(json.toJson(this).toString());
    }

    public static class ShareConfigBuilder {
        private String embedUrl;
        private String message;
        private String link;
        private List<String> services;

        /**
         * build() may be called repeatedly; each resulting config shares the builder's services
         * list reference.
         */
        public ShareConfig build() {
            return new ShareConfig(this);
        }

        public ShareConfigBuilder() {
        }

        public ShareConfigBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ShareConfigBuilder setLink(String link) {
            this.link = link;
            return this;
        }

        public ShareConfigBuilder setEmbedUrl(String embedUrl) {
            this.embedUrl = embedUrl;
            return this;
        }

        public ShareConfigBuilder setServices(List<String> services) {
            this.services = services;
            return this;
        }
    }
}
