/*
 * Shows a strip of unexpired breaking news stories in a ViewPager that moves to the next page on a
 * timer, and hides the outer container whenever there is nothing to show. updateNews is the entry
 * point. It first calls clearViews, which cancels pending timer posts, removes child views and
 * empties the story list. parseStories then fills the list from the JSON response and calls
 * showBreakingNews, which inflates the layout, styles it from the app configuration and starts a
 * handler post that repeats itself. Because the list and the handler are shared by these steps,
 * each refresh has to go through clearViews, or the old runnable would keep rescheduling itself.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.disha.thedishaapp.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.BreakingNewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.BreakingNewsConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BreakingNewsView extends LinearLayout {
    public Context context;
    /**
     * The pager adapter and the auto-advance runnable both read this same list, so clearing or
     * refilling it affects the pager that is already running.
     */
    final ArrayList<BreakingNewsStory> stories = new ArrayList<>();
    LinearLayout container;
    /**
     * This single Handler carries the repeating auto-advance post, and clearViews cancels
     * everything queued on it.
     */
    final Handler handler = new Handler();
    /**
     * Sets the delay between pages, 5000 ms by default. When a config is present, showBreakingNews
     * replaces it with slideDuration seconds times 1000, so 3 becomes 3000 ms.
     */
    private int slideDurationMs = 5000;

    /**
     * container is the outer view whose visibility this class toggles. It is separate from this
     * layout, which only holds the inflated pager.
     */
    public BreakingNewsView(Context context, LinearLayout container) {
        super(context);
        this.context = context;
        this.container = container;
    }

    /**
     * Parses the breaking news response ("status" and "data") and keeps the stories
     * that have not expired.
     */
    private void parseStories(String apiResponse) {
        try {
            JSONObject jsonBreakingNews = new JSONObject(apiResponse);
            // getBoolean throws when "status" is missing or not a boolean, and the catch below
            // then hides the container.
            Boolean status = jsonBreakingNews.getBoolean("status");
            if (status) {
                JSONArray storyList = jsonBreakingNews.getJSONArray("data");
                for (int i = 0; i < storyList.length(); i++) {
                    JSONObject storyDetails = storyList.getJSONObject(i);
                    BreakingNewsStory story = new BreakingNewsStory(context,storyDetails);
                    // Expired stories are skipped one at a time. If every story has expired, the
                    // list stays empty and the container is hidden.
                    if (!Helper.isExpired(story.getExpire_time())){
                        stories.add(story);
                    }
                }

                // Removes any previously attached pager layout before a new one is added.
                removeAllViews();

                if (stories != null && stories.size() > 0) {
                    showBreakingNews();
                }
                else container.setVisibility(GONE);
            }
            else container.setVisibility(GONE);
        }
        catch (Exception e){ container.setVisibility(GONE); }
    }



    public void showBreakingNews() {
        // Stays null if the configuration lookup throws. The pager then keeps its layout defaults
        // and the 5000 ms delay.
        BreakingNewsConfig breakingNewsConfig=null;
        try {
            breakingNewsConfig= AppConfiguration.getInstance(context).platFormConfig.breakingNewsConfig;
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            LayoutInflater layoutInflater
                    = (LayoutInflater)getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Get a reference to the Relative Layout
            RelativeLayout relativeLayout
                    = (RelativeLayout)layoutInflater
                    .inflate(R.layout.breaking_news_item_layout, this, false);


            TextView name = relativeLayout.findViewById(R.id.shimmerTV);
            ShimmerFrameLayout shimmerFrameLayout = relativeLayout.findViewById(R.id.shimmerFL);
            LinearLayout laysoutBreak = relativeLayout.findViewById(R.id.breakingLL);
            shimmerFrameLayout.startShimmer();


            final ViewPager viewPager = relativeLayout.findViewById(R.id.breakingNewsPager);
            CategoryStateAdapter adapterViewPager = new CategoryStateAdapter(context, stories);
            viewPager.setAdapter(adapterViewPager);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            });
            viewPager.setCurrentItem(0);
            addView(relativeLayout);
            // Visibility is set after the layout is attached. A later styling exception therefore
            // leaves the pager visible but without the timer.
            container.setVisibility(VISIBLE);
            if (breakingNewsConfig!=null) {
                name.setText(breakingNewsConfig.name);
                // Color.parseColor throws on a string it cannot parse. The outer catch then skips
                // the remaining styling and the timer start.
                name.setTextColor(Color.parseColor(breakingNewsConfig.nameFontColor));
                name.setBackgroundColor(Color.parseColor(breakingNewsConfig.shimmerColor));
                shimmerFrameLayout.setBackgroundColor(Color.parseColor(breakingNewsConfig.nameBackColor));
                name.setTextSize(breakingNewsConfig.nameFontSize);
                slideDurationMs= breakingNewsConfig.slideDuration * 1000;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) laysoutBreak.getLayoutParams();
                // The height becomes the larger of the configured height and the layout's minimum
                // height, and on API 15 or lower the minimum counts as 0. For example, a
                // configured 40 with a minimum of 56 keeps 56.
                int currentHeight = Build.VERSION.SDK_INT > 15 ? laysoutBreak.getMinimumHeight() : 0;
                layoutParams.height = (int) breakingNewsConfig.height > currentHeight ? (int) breakingNewsConfig.height : currentHeight;
                laysoutBreak.setLayoutParams(layoutParams);

            }

            // Auto-advance the pager, wrapping back to the first story
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Wraps around: with 3 stories, index 2 goes back to 0, and any other index
                    // moves forward by one.
                    if (viewPager.getCurrentItem() == stories.size()-1){
                        viewPager.setCurrentItem(0);
                    }else{
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                    // The runnable reposts itself, so the loop runs until clearViews removes it
                    // from the handler.
                    handler.postDelayed(this, slideDurationMs);
                }
            }, slideDurationMs);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void updateNews(String newsJSONObject) {
        clearViews();

        // TextUtils.isEmpty also returns true for null, so null or empty input hides the container
        // without parsing.
        if (newsJSONObject != null && !TextUtils.isEmpty(newsJSONObject)) {
            parseStories(newsJSONObject);
        }

        else container.setVisibility(GONE);
    }

    public void clearViews() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
        stories.clear();
    }


}
