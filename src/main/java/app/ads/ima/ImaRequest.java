/*
 * Abstract base for IMA ad requests that adds an ImaSdkSettings value to what AdBase holds. Its
 * builder defaults adType to AdClient.IMA, and setImaSettings stores the settings. The constructor
 * copies them from the builder, so they stay null if none were set.
 */
package app.ads.ima;

import app.ads.model.AdBase;
import app.ads.AdClient;

import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;

public abstract class ImaRequest extends AdBase {

    private final ImaSdkSettings imaSettings;

    ImaRequest(ImaRequestBuilder b) {
        super(b);
        imaSettings = b.imaSettings;
    }

    public ImaSdkSettings getImaSettings() {
        return imaSettings;
    }

    public abstract static class ImaRequestBuilder extends AdBase.Builder {

        private ImaSdkSettings imaSettings;

        public ImaRequestBuilder() {
            super();
            adType = AdClient.IMA;
        }

        public ImaRequestBuilder setImaSettings(ImaSdkSettings imaSettings) {
            this.imaSettings = imaSettings;
            return this;
        }
    }
}
