// Stand-in for the PubMatic OpenWrap SDK (not served by Maven Central). Only the members the app
// calls. No bids or ads are served: a load reports NO_ADS_AVAILABLE to the listener, as the SDK
// does when nothing fills.
package com.pubmatic.sdk.openwrap.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.pubmatic.sdk.common.POBAdSize;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.eventhandler.dfp.DFPBannerEventHandler;

public class POBBannerView extends FrameLayout {

    public static class POBBannerViewListener {
        public void onAdReceived(POBBannerView view) {
        }

        public void onAdFailed(POBBannerView view, POBError error) {
        }

        public void onAdClicked(POBBannerView view) {
        }

        public void onAdOpened(POBBannerView view) {
        }

        public void onAdClosed(POBBannerView view) {
        }
    }

    private POBBannerViewListener listener;
    private boolean destroyed;

    public POBBannerView(Context context, String publisherId, String profileId, String adUnitId, DFPBannerEventHandler eventHandler) {
        // The publisher, profile and ad unit ids and the event handler are ignored here, while the
        // SDK uses them to request a bid.
        super(context);
    }

    public void setListener(POBBannerViewListener listener) {
        this.listener = listener;
    }

    /** Nothing fills: the listener hears NO_ADS_AVAILABLE on the main thread. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) {
                listener.onAdFailed(this, new POBError(POBError.NO_ADS_AVAILABLE, "No ads available"));
            }
        });
    }

    /** Size of the rendered creative; null while no ad is shown (always, here). */
    public POBAdSize getCreativeSize() {
        return null;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
    }
}
