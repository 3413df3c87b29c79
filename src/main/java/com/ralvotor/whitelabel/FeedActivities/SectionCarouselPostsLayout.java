/*
 * A carousel row that receives its stories from the feed and passes them, with the caller's
 * Activity, to SectionPostsLayout, which shows them as a horizontal card row.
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
 * The home feed's carousel row: a section's stories as a sideways row of cards.
 */
public class SectionCarouselPostsLayout extends SectionPostsLayout {

    public SectionCarouselPostsLayout(Context context, AttributeSet attrs) {
        super(context, attrs, RecyclerView.HORIZONTAL);
    }

    public void bindPosts(ArrayList<NewsStory> stories, SectionConfig config, Activity activity, boolean adsEnabled,
                          Category category, HashMap<Integer, ArrayList<NewsStory>> caches, int pos,
                          boolean loadMore, boolean loadingMore) {
        // Stories already cached under pos win over the passed list. A non-empty passed list is
        // stored in the cache, and an empty or null one starts a load when loadMore is set.
        bind(activity, stories, config, category, caches, pos, loadMore);
    }
}
