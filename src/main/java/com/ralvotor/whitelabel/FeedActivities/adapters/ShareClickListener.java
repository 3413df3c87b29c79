/*
 * Throttles the card share icon: each click makes it unclickable, schedules ReenableClickRunnable
 * to restore it after 2000 ms, then fires the share layout's click handler.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.os.Handler;
import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final NewsFeedAdapter.ViewHolder holder;

    ShareClickListener(NewsFeedAdapter adapter, NewsFeedAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.shareButton.setClickable(false);
        new Handler().postDelayed(new ReenableClickRunnable(this), 2000);
        holder.shareLayout.performClick();
    }
}
