/*
 * Hosts a ViewPager with one PollFragment per poll and is the listener that every page's options
 * report answers to. onCreate reads the screen and polls extras and loads the saved votes before
 * any page exists, then either shows the given polls or fetches them first. showPolls always
 * builds a fresh adapter from the current polls and votes. When an answer arrives it is saved, the
 * new vote list goes to every page, and the answered poll's page is asked for its results.
 */
package com.ralvotor.whitelabel.polls;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NewsStory;

import org.json.JSONArray;

import java.util.ArrayList;

import app.core.network.ApiClient;

/**
 * Pages through polls, one PollFragment each: the polls handed over in the "polls" extra,
 * starting at "position", or without that extra (the menu) the polls of the stories that carry
 * them, from the news API; "screen" names where it was opened from (menu, home, story,
 * receiver), which decides how results are shown. An answer is kept on the device and the pages
 * show it at once, the answered poll with its result counts from the news API.
 */
public class PollsActivity extends AppCompatActivity implements PollOptionsAdapter.OptionClickListener {

    /**
     * Starts empty so that showPolls can run after a failed fetch and simply show the empty
     * message.
     */
    private ArrayList<Poll> polls = new ArrayList<>();
    private ArrayList<Vote> votes = new ArrayList<>();
    private PollsPagerAdapter pagerAdapter;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_polls);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Polls");
        }
        // When the screen extra is missing, the activity treats it as opened from "menu".
        String screen = getIntent().getStringExtra("screen");
        if (screen == null) {
            screen = "menu";
        }
        @SuppressWarnings("unchecked")
        ArrayList<Poll> given = (ArrayList<Poll>) getIntent().getSerializableExtra("polls");
        if (given != null) {
            polls = given;
        }
        // Votes must be loaded before the pager adapter is built, because each page is created
        // with this list.
        votes = Vote.loadAll(this);
        pager = findViewById(R.id.pollsPager);
        if (given == null) {
            loadPollStories(screen);
        } else {
            showPolls(screen);
        }
    }

    private void showPolls(String screen) {
        TextView emptyView = findViewById(R.id.pollsEmptyTV);
        emptyView.setVisibility(polls.isEmpty() ? View.VISIBLE : View.GONE);
        pagerAdapter = new PollsPagerAdapter(screen);
        pager.setAdapter(pagerAdapter);
        // Position 0 and out-of-range values keep the first page; position 4 with 3 polls is
        // ignored.
        int position = getIntent().getIntExtra("position", 0);
        if (position > 0 && position < polls.size()) {
            pager.setCurrentItem(position, false);
        }
    }

    /** With no polls handed over (the menu's entry): the polls of the stories that carry them, from the news API. */
    private void loadPollStories(String screen) {
        String url = AppConfiguration.POLL_STORIES_URL + AppConfiguration.getInstance(this).websiteKey;
        // Both the reply and an error end in showPolls, so a failed request shows the empty
        // message instead of a blank screen.
        ApiClient.getInstance(this).get(url, response -> {
            // A false or missing status gives no stories, and the loop then adds nothing.
            JSONArray stories = response.optBoolean("status") ? response.optJSONArray("data") : null;
            for (int i = 0; stories != null && i < stories.length(); i++) {
                // Each story adds its own polls, in story order.
                polls.addAll(new NewsStory(stories.optJSONObject(i)).getPollList());
            }
            showPolls(screen);
        }, error -> showPolls(screen));
    }

    private class PollsPagerAdapter extends FragmentStatePagerAdapter {
        private final String screen;
        /**
         * Every page is created up front and kept here, so getItem returns the same instances and
         * onOptionsSelected can reach pages that are off screen. Page i always belongs to
         * polls.get(i).
         */
        private final ArrayList<Fragment> pages = new ArrayList<>();

        PollsPagerAdapter(String screen) {
            super(getSupportFragmentManager(), BEHAVIOR_SET_USER_VISIBLE_HINT);
            this.screen = screen;
            for (int i = 0; i < polls.size(); i++) {
                pages.add(PollFragment.newInstance(PollsActivity.this, polls, i, votes, PollsActivity.this, screen));
            }
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }

    @Override
    public void onOptionsSelected(String pollId, ArrayList<String> optionIds) {
        // save returns the full updated list, which replaces the activity's copy before it is
        // handed to the pages.
        votes = Vote.save(this, new Vote(pollId, optionIds));
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment page = pagerAdapter.getItem(i);
            // getView() is null for a page whose view does not exist, so only a page with a view
            // fetches results. polls.get(i) matches page i because the pages were built in poll
            // order.
            if (page instanceof PollFragment) {
                ((PollFragment) page).updateVotes(votes);
                // the answered poll's page shows its result counts now
                if (polls.get(i).getPollId().equalsIgnoreCase(pollId) && page.getView() != null) {
                    ((PollFragment) page).fetchResults();
                }
            }
        }
        // RESULT_OK tells a caller that started this activity for a result that at least one
        // answer was given.
        setResult(RESULT_OK);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
