/*
 * A thin wrapper over SectionPostsLayout that fixes its orientation to horizontal and exposes the
 * base class's setReadIds and bind under other method names.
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
 * The home feed's sideways-scrolling row of a section's stories; stories already read are dimmed.
 */
public class HorizontalScrollPostsLayout extends SectionPostsLayout {

    public HorizontalScrollPostsLayout(Context context, AttributeSet attrs) {
        super(context, attrs, RecyclerView.HORIZONTAL);
    }

    /**
     * Read ids are handed straight to the base class, which applies them to the row.
     */
    public void setAllReadIds(ArrayList<String> readIds) {
        setReadIds(readIds);
    }

    /**
     * Reorders the arguments into bind's activity-first order and passes them on.
     */
    public void bindPosts(ArrayList<NewsStory> stories, SectionConfig config, Activity activity, Category category,
                          HashMap<Integer, ArrayList<NewsStory>> caches, int pos, boolean loadMore, boolean loadingMore) {
        bind(activity, stories, config, category, caches, pos, loadMore);
    }
}
