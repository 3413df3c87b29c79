/*
 * Fills a container with one breaking news view. loadBreakingNews first places the view, then
 * shows any text saved in prefs, then may start a fetch whose listener pushes the answer into the
 * same view. The view is built once in the constructor, so repeated loads reuse it.
 */
package com.ralvotor.whitelabel.entity;

import android.content.Context;
import android.widget.LinearLayout;

import com.ralvotor.whitelabel.FeedActivities.BreakingNewsView;
import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * Fills the breaking news strip of a screen: shows the last saved breaking news at once and, on a
 * full refresh (or with nothing saved), fetches them again through {@link GetBreakingNewsData}.
 */
public class BreakingNewsClass {

    private final Context context;
    private final LinearLayout container;
    private final boolean fullRefresh;
    private final BreakingNewsView breakingNewsView;

    public BreakingNewsClass(Context context, LinearLayout container, boolean fullRefresh) {
        this.context = context;
        this.container = container;
        this.fullRefresh = fullRefresh;
        this.breakingNewsView = new BreakingNewsView(context, container);
    }

    public void loadBreakingNews() {
        // Removing every child first lets the same view be added again on a later call, since
        // adding a view that still has a parent throws.
        container.removeAllViews();
        container.addView(breakingNewsView);
        String saved = Helper.getStringPref(context, BreakingNewsClass.class.getSimpleName(), "BREAKING_NEWS_SAVED_DATA");
        // Both null and "" count as nothing saved.
        final boolean hasSaved = saved != null && saved.length() > 0;
        if (hasSaved) {
            breakingNewsView.updateNews(saved);
        }
        // With saved text and no full refresh, the saved text is all that is shown and no request
        // is made.
        if (fullRefresh || !hasSaved) {
            new GetBreakingNewsData(context, new GetBreakingNewsData.BreakingNewsResponseListener() {
                @Override
                public void onResponse(String doc) {
                    // The fetched text replaces whatever the saved text put in the view.
                    breakingNewsView.updateNews(doc);
                }

                @Override
                public void onError() {
                    // On failure, saved text that is already shown stays; the view gets null only
                    // when nothing was saved.
                    if (!hasSaved) {
                        breakingNewsView.updateNews(null);
                    }
                }
            });
        }
    }
}
