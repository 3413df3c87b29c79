/*
 * Handles the result of a banner ad load. Success is only logged. A failure is logged and then
 * hides the banner's slot view on the UI thread. The activity is held weakly, and the slot id is
 * the top ad slot unless a subclass passes another.
 */
package com.ralvotor.whitelabel.EPaper;

import android.app.Activity;
import android.view.View;

import com.disha.thedishaapp.R;

import java.lang.ref.WeakReference;

import app.ads3.BannerAdCallback;
import app.core.log.AppLogger;

/**
 * Result of the banner at the top of the title screen: logged, and on failure its slot is hidden so no empty space is left.
 */
public class TopAdListener implements BannerAdCallback {

    private final String tag = getClass().getSimpleName();
    /**
     * The reference is weak so a pending ad callback does not keep a closed activity alive, which
     * means get() can return null later.
     */
    private final WeakReference<Activity> activityRef;
    private final int slotId;

    public TopAdListener(Activity activity) {
        this(activity, R.id.r_ad_top);
    }

    protected TopAdListener(Activity activity, int slotId) {
        this.activityRef = new WeakReference<>(activity);
        this.slotId = slotId;
    }

    @Override
    public void onSuccess() {
        AppLogger.logDebugWithTag(tag, "banner loaded");
    }

    @Override
    public void onFailure(String error) {
        AppLogger.logDebugWithTag(tag, "banner failed: " + error);
        final Activity activity = activityRef.get();
        // A gone or finishing activity has no layout worth changing, so the failure is only
        // logged.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // runOnUiThread runs the block at once when already on the main thread and posts it
        // otherwise, and view changes must happen there.
        activity.runOnUiThread(() -> {
            View slot = activity.findViewById(slotId);
            if (slot != null) {
                slot.setVisibility(View.GONE);
            }
        });
    }
}
