/*
 * Holds only the ad view for that row; the view stays null until setAdView is called.
 */
package com.ralvotor.whitelabel.entity;

import android.view.View;

/**
 * A row of the notification hub list that holds a banner ad instead of a notification.
 */
public class NotificationHubDao {

    private View adView;

    public View getAdView() {
        return adView;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }
}
