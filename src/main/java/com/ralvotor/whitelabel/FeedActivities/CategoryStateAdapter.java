/*
 * Feeds a ViewPager with one inflated page per BreakingNewsStory. instantiateItem builds a page
 * and adds it to the container, destroyItem removes it, and the page view itself is the key the
 * pager tracks.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.entity.BreakingNewsStory;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

/**
 * Pages of the breaking news strip: one headline a page; a tap opens the story.
 */
public class CategoryStateAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<BreakingNewsStory> stories;

    public CategoryStateAdapter(Context context, ArrayList<BreakingNewsStory> stories) {
        this.context = context;
        this.stories = stories;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return stories == null ? 0 : stories.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Comparing by identity works because instantiateItem returns the page view as its key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.breaking_news_page_item, container, false);
        TextView title = page.findViewById(R.id.breakingNewsTitle);
        final BreakingNewsStory story = stories.get(position);
        title.setText(story.getTitle());
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing unless the context is an Activity and the story has a
                // non-empty post id. Helper.openStoryById receives the post id, the link and
                // "breaking_news".
                if (context instanceof Activity && !TextUtils.isEmpty(story.getPostId())) {
                    Helper.openStoryById((Activity) context, story.getPostId(), true, story.getLink(), "breaking_news");
                }
            }
        });
        // The pager does not add the returned view itself, so the page is added here before it is
        // returned.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
