// Stand-in for the InMobi Android SDK (not served by Maven Central). Only the members the app
// calls. The SDK is never initialised in this app (InMobiSdk.init is not called), so creating an
// ad unit throws SdkNotInitializedException as the SDK does; a created unit that is loaded
// reports onAdLoadFailed with NO_FILL.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.inmobi.ads.exceptions.SdkNotInitializedException;
import com.inmobi.ads.listeners.BannerAdEventListener;

public class InMobiBanner extends RelativeLayout {

    public enum AnimationType {
        ANIMATION_OFF,
        ROTATE_HORIZONTAL_AXIS,
        ANIMATION_ALPHA,
        ROTATE_VERTICAL_AXIS
    }

    private BannerAdEventListener listener;
    private final long placementId;

    public InMobiBanner(Context context, long placementId) throws SdkNotInitializedException {
        super(context);
        this.placementId = placementId;
        throw new SdkNotInitializedException("InMobi SDK is not initialised");
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void setAnimationType(AnimationType animationType) {
    }

    public void setBannerSize(int widthDp, int heightDp) {
    }

    /** No ad is served: the listener hears NO_FILL on the main thread. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL, "No ad available"));
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
