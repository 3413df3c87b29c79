/*
 * Reads the story list from StoryDataHolder and the start index from the intent, then fills a
 * ViewPager2 with one StoryDetailFragment per story. Each page change sets the toolbar title to
 * that story's category name. Fragments call back on dismissal, which sets the result to the
 * current page, and on fullscreen, which hides the toolbar and banner and locks swiping. The list
 * must be in StoryDataHolder before this activity starts, or the activity finishes at once.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.disha.thedishaapp.R;
import com.google.android.gms.cast.framework.CastContext;
import com.ralvotor.whitelabel.entity.NewsStory;

import java.util.ArrayList;

/**
 * Pages through the stories handed over in StoryDataHolder, one StoryDetailFragment each,
 * starting at the "position" extra (an index written as a string). The fragments report back
 * through StoryActionListener and show or hide the banner strip at the bottom.
 */
public class StoryDetailActivity extends AppCompatActivity implements StoryDetailFragment.StoryActionListener {

    /**
     * Hidden together with the toolbar in fullscreen.
     */
    public LinearLayout bannerAdLayout;
    private Toolbar toolbar;
    private RelativeLayout rootLayout;
    private ViewPager2 storyPager;
    /**
     * Starts empty, so a missing holder list leads to finish rather than a null access.
     */
    private ArrayList<NewsStory> stories = new ArrayList<>();
    private CastContext castContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_detail);
        rootLayout = findViewById(R.id.storyDetailRoot);
        toolbar = findViewById(R.id.toolbar);
        bannerAdLayout = findViewById(R.id.bannerAdLayout);
        storyPager = findViewById(R.id.storyPager);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        try {
            castContext = CastContext.getSharedInstance(this);
        } catch (Exception e) {
            // No cast options in this build: stories play locally.
            castContext = null;
        }

        if (StoryDataHolder.getData() != null) {
            // The holder's list is used as it is, so the pager and the opener share one list.
            stories = StoryDataHolder.getData();
        }
        int position = 0;
        // The index arrives as a string. A missing or non-numeric value falls back to 0, for
        // example "3" gives 3 and "abc" gives 0.
        String positionExtra = getIntent().getStringExtra("position");
        if (!TextUtils.isEmpty(positionExtra)) {
            try {
                position = Integer.parseInt(positionExtra);
            } catch (NumberFormatException e) {
                position = 0;
            }
        }
        // Checked after parsing and before any index is used, so an empty list ends the screen
        // without touching the pager.
        if (stories.isEmpty()) {
            finish();
            return;
        }
        // An index out of range, such as 7 with 5 stories, starts at the first story instead.
        if (position < 0 || position >= stories.size()) {
            position = 0;
        }
        storyPager.setAdapter(new StoryPagerAdapter(this));
        // false skips the scroll animation, so the pager opens straight on the chosen story.
        storyPager.setCurrentItem(position, false);
        // The page callback is registered only after the jump, so the first title is set here by
        // hand.
        onStoryChanged(stories.get(position));
        storyPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                onStoryChanged(stories.get(position));
            }
        });
    }

    private class StoryPagerAdapter extends FragmentStateAdapter {

        StoryPagerAdapter(AppCompatActivity activity) {
            super(activity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Each fragment gets the full list and its own index, this activity as listener, and
            // the activity's toolbar and CastContext, which may be null.
            return StoryDetailFragment.newInstance(stories, position, StoryDetailActivity.this, toolbar,
                    null, castContext, false);
        }

        @Override
        public int getItemCount() {
            return stories.size();
        }
    }

    @Override
    public void onStoryChanged(NewsStory newStory) {
        // A null category name clears the title rather than leaving the previous story's title.
        if (getSupportActionBar() != null && newStory != null) {
            getSupportActionBar().setTitle(newStory.categoryName != null ? newStory.categoryName : "");
        }
    }

    /** The story was counted (read / credited): the opener gets the story's position back. */
    @Override
    public void onDismiss() {
        Intent data = new Intent();
        // getCurrentItem is the pager index, which is also the index into the shared list.
        data.putExtra("position", storyPager.getCurrentItem());
        setResult(RESULT_OK, data);
    }

    @Override
    public void onFullscreenChanged(boolean isFullscreen) {
        toolbar.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        bannerAdLayout.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        // Swiping is off while fullscreen, so pages cannot be changed until fullscreen ends.
        storyPager.setUserInputEnabled(!isFullscreen);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
