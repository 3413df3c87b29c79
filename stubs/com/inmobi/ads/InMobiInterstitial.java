// Stand-in for the InMobi Android SDK (not served by Maven Central). Only the members the app
// calls. The SDK is never initialised in this app (InMobiSdk.init is not called), so creating an
// ad unit throws SdkNotInitializedException as the SDK does; a created unit that is loaded
// reports onAdLoadFailed with NO_FILL.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.exceptions.SdkNotInitializedException;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

public class InMobiInterstitial {

    private final InterstitialAdEventListener listener;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) throws SdkNotInitializedException {
        this.listener = listener;
        throw new SdkNotInitializedException("InMobi SDK is not initialised");
    }

    /** No ad is served: the listener hears NO_FILL on the main thread. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL, "No ad available"));
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    /** Nothing is loaded, so there is nothing to show. */
    public void show() {
    }
}
