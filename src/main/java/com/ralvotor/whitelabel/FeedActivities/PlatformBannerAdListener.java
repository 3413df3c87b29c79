/*
 * Records both outcomes of a banner load with AppLogger, tagged with the simple class name of the
 * fragment passed in.
 */
package com.ralvotor.whitelabel.FeedActivities;

import androidx.fragment.app.Fragment;

import app.ads3.BannerAdCallback;
import app.core.log.AppLogger;

/**
 * Result of a banner requested by a screen: written to the app log under the screen's name.
 */
public class PlatformBannerAdListener implements BannerAdCallback {

    private final String owner;

    public PlatformBannerAdListener(Fragment fragment) {
        // A null fragment gives an empty tag instead of a null pointer failure.
        owner = fragment != null ? fragment.getClass().getSimpleName() : "";
    }

    @Override
    public void onSuccess() {
        AppLogger.logDebugWithTag(owner, "banner loaded");
    }

    @Override
    public void onFailure(String error) {
        AppLogger.logDebugWithTag(owner, "banner failed: " + error);
    }
}
