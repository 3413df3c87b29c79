package com.ralvotor.whitelabel.EPaper;

import android.app.Activity;
import android.view.View;

import com.disha.thedishaapp.R;

import java.lang.ref.WeakReference;

import app.ads3.BannerAdCallback;
import app.core.log.AppLogger;

/**
 * Result of the banner above the previous issues: logged, and on failure its slot is hidden so no empty space is left.
 */
public class RecentIssueAdListener implements BannerAdCallback {

    private static final String TAG = "RecentIssueAdListener";
    private final WeakReference<Activity> activityRef;

    public RecentIssueAdListener(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onSuccess() {
        AppLogger.logDebugWithTag(TAG, "banner loaded");
    }

    @Override
    public void onFailure(String error) {
        AppLogger.logDebugWithTag(TAG, "banner failed: " + error);
        final Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> {
            View slot = activity.findViewById(R.id.r_ad_recent_issues);
            if (slot != null) {
                slot.setVisibility(View.GONE);
            }
        });
    }
}
