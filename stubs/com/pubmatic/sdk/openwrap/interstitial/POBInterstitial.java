// Stand-in for the PubMatic OpenWrap SDK (not served by Maven Central). Only the members the app
// calls. No bids or ads are served: a load reports NO_ADS_AVAILABLE to the listener, as the SDK
// does when nothing fills.
package com.pubmatic.sdk.openwrap.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.eventhandler.dfp.DFPInterstitialEventHandler;

public class POBInterstitial {

    public static class POBInterstitialListener {
        public void onAdReceived(POBInterstitial ad) {
        }

        public void onAdFailedToLoad(POBInterstitial ad, POBError error) {
        }

        public void onAdFailedToShow(POBInterstitial ad, POBError error) {
        }

        public void onAdOpened(POBInterstitial ad) {
        }

        public void onAdClosed(POBInterstitial ad) {
        }

        public void onAdClicked(POBInterstitial ad) {
        }
    }

    private POBInterstitialListener listener;

    public POBInterstitial(Context context, String publisherId, String profileId, String adUnitId, DFPInterstitialEventHandler eventHandler) {
    }

    public void setListener(POBInterstitialListener listener) {
        this.listener = listener;
    }

    /** Nothing fills: the listener hears NO_ADS_AVAILABLE on the main thread. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(this, new POBError(POBError.NO_ADS_AVAILABLE, "No ads available"));
            }
        });
    }

    /**
     * Always false here, since nothing ever loads; in the SDK it turns true once an ad has been
     * received and can be shown.
     */
    public boolean isReady() {
        return false;
    }

    /** Nothing is loaded, so there is nothing to show. */
    public void show() {
    }
}
