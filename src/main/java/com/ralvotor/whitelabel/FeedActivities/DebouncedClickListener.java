package com.ralvotor.whitelabel.FeedActivities;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Debounces the share icon: one tap disables it for 2 seconds and forwards the click to the share
 * layout.
 */
class DebouncedClickListener implements View.OnClickListener {
    final ImageView shareButton;
    final LinearLayout shareLayout;

    DebouncedClickListener(BriefNewsFragment aThis, ImageView imgBtnShare, LinearLayout shareLL) {
        shareButton = imgBtnShare;
        shareLayout = shareLL;
    }

    @Override
    public void onClick(View v) {
        // Blocks repeated taps for two seconds, then forwards the click to the share layout
        shareButton.setClickable(false);
        new Handler().postDelayed(new ReenableClickRunnable(this), 2000);
        shareLayout.performClick();
    }
}
