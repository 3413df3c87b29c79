/*
 * Bridges the feed adapter's ads-empty notification to the fragment: onAdsEmpty calls the
 * fragment's handleAdsEmpty with the activity captured at construction.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import android.app.Activity;

import com.ralvotor.whitelabel.mvp.FeedAdapter;

class FeedActionCallbackImpl implements FeedAdapter.AdsEmptyListener {
    final PersonalisedFeedFragment presenter;
    final Activity activity;

    FeedActionCallbackImpl(PersonalisedFeedFragment presenter, Activity activity) {
        this.presenter = presenter;
        this.activity = activity;
    }

    @Override
    public void onAdsEmpty() {
        presenter.handleAdsEmpty(activity);
    }
}
