/*
 * Binds the must-read carousel without a story list of its own, so SectionPostsLayout shows the
 * feed's cached stories for this row's position or fetches the category's first page, laid out as
 * a horizontal card row.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.SectionConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The home feed's "my feed" (must read) carousel row: the section's stories as a sideways row of
 * cards, loaded by the row itself when the feed has none cached for it.
 */
public class SectionCarouselMyFeedLayout extends SectionPostsLayout {

    public SectionCarouselMyFeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs, RecyclerView.HORIZONTAL);
    }

    public void bindCarousel(SectionConfig config, boolean adsEnabled, Category category,
                             HashMap<Integer, ArrayList<NewsStory>> caches, int pos, boolean loadMore,
                             boolean loadingMore, boolean skipAnimation) {
        // The Activity is taken from the view's context; when that context is not an Activity,
        // bind gets null and can neither load stories nor open one on tap.
        bind(getContext() instanceof Activity ? (Activity) getContext() : null, null, config, category, caches, pos, loadMore);
    }
}
