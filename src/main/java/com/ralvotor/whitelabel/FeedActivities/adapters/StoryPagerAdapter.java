/*
 * Builds one pager page per entry of the story list. Entries whose postType is "briefAds" or
 * "bannerAds", in any case, become NativeAdBriefFragment pages. All other entries become
 * BriefNewsFragment pages, which also get the full list, config, position, owning brief fragment
 * and category. Only the current page is resumed (BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT). To
 * rebuild pages already created, call setForceRefresh(true) and then notifyDataSetChanged:
 * getItemPosition then answers POSITION_NONE for every page, and finishUpdate clears the flag once
 * that pass ends.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralvotor.whitelabel.FeedActivities.BriefFragment;
import com.ralvotor.whitelabel.FeedActivities.BriefNewsFragment;
import com.ralvotor.whitelabel.FeedActivities.NativeAdBriefFragment;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.OtherConfigModel;

import java.util.ArrayList;

/**
 * The brief pages: one BriefNewsFragment per story, and a NativeAdBriefFragment for each ad
 * placeholder the brief screen put in the list (postType "briefAds" or "bannerAds"). After
 * setForceRefresh(true) every page is rebuilt on the next notifyDataSetChanged.
 */
public class StoryPagerAdapter extends FragmentStatePagerAdapter {

    private final Activity activity;
    private final ArrayList<NewsStory> stories;
    private final OtherConfigModel config;
    private final BriefFragment briefFragment;
    private final Category category;
    private boolean forceRefresh;

    public StoryPagerAdapter(Activity activity, FragmentManager fm, ArrayList<NewsStory> stories, OtherConfigModel config,
                             BriefFragment briefFragment, Category category) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = activity;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.stories = stories != null ? stories : new ArrayList<>();
        this.config = config;
        this.briefFragment = briefFragment;
        this.category = category;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        NewsStory story = stories.get(position);
        // Calling equalsIgnoreCase on the literal also covers a null postType, which falls through
        // to a story page.
        if ("briefAds".equalsIgnoreCase(story.postType) || "bannerAds".equalsIgnoreCase(story.postType)) {
            // The ad page gets only its position and the native-ad part of the config, or null
            // when there is no config.
            return NativeAdBriefFragment.newInstance(position, config != null ? config.briefNativeAdConfig : null);
        }
        return BriefNewsFragment.newInstance(story, stories, config, position, briefFragment, null, category);
    }

    @Override
    public int getCount() {
        return stories.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager drop the page and recreate it through getItem. Otherwise
        // PagerAdapter's default, POSITION_UNCHANGED, keeps existing fragments even if the list
        // changed under them.
        if (forceRefresh) {
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void finishUpdate(@NonNull android.view.ViewGroup container) {
        super.finishUpdate(container);
        // Cleared after the update pass, so only the one notifyDataSetChanged that follows
        // setForceRefresh rebuilds every page; later updates keep their fragments.
        forceRefresh = false;
    }
}
