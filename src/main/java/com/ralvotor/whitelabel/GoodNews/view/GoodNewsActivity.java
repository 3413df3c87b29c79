/*
 * Fetches the first 20 stories of one category from the posts-by-category endpoint, using category
 * "0" when no CATEGORY_ID extra is given. It drops stories whose postId matches one saved in the
 * "GoodNews"/"bad_news" list and pages the rest as cards. onCreate sets up the toolbar and views,
 * then starts the single request. Both the success and error callbacks hide the progress bar and
 * call showStories, which sets a ViewPager2 adapter over the shared stories list and shows the
 * empty text when that list is empty.
 */
package com.ralvotor.whitelabel.GoodNews.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.Response;
import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.core.network.ApiClient;

/**
 * Good news stories as swipeable cards (GoodNewsCardFragment): the stories of the category in the
 * "CATEGORY_ID" extra (titled "CATEGORY_NAME"), or of all categories when there is none. Stories
 * the reader marked as not good news (saved in GoodNews / bad_news) are left out.
 */
public class GoodNewsActivity extends AppCompatActivity {

    /**
     * Filled only by the response callback and read by the pager adapter; showStories runs after
     * filling, so pages are created from the complete list.
     */
    private final ArrayList<NewsStory> stories = new ArrayList<>();
    private ViewPager2 pager;
    private ProgressBar progressBar;
    private TextView emptyView;
    /**
     * True only when the activity was opened without a category id. Each card is told this value.
     */
    private boolean showMoreFromCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_news);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        String categoryId = getIntent().getStringExtra("CATEGORY_ID");
        String title = getIntent().getStringExtra("CATEGORY_NAME");
        // The title is chosen in this order: the CATEGORY_NAME extra, then the good-news feature
        // title from the config, then "Good News". Any exception on the way to the config title,
        // such as a missing feature block, counts as no title.
        if (TextUtils.isEmpty(title)) {
            try {
                title = AppConfiguration.getInstance(this).platFormConfig.featuresConfig.getGoodNewsConfig().getTitle();
            } catch (Exception e) {
                title = "";
            }
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(TextUtils.isEmpty(title) ? "Good News" : title);
        }
        // Derived from the raw extra before it is replaced by "0", so an empty id still counts as
        // no category.
        showMoreFromCategory = TextUtils.isEmpty(categoryId);
        pager = findViewById(R.id.goodNewsPager);
        progressBar = findViewById(R.id.goodNewsProgress);
        emptyView = findViewById(R.id.goodNewsEmptyTV);
        // An empty or missing id is sent as "0" in the request URL.
        loadStories(TextUtils.isEmpty(categoryId) ? "0" : categoryId);
    }

    private void loadStories(String categoryId) {
        progressBar.setVisibility(View.VISIBLE);
        // For example, category "12" gives POST_BY_CATEGORY + websiteKey +
        // "/cid/12/page/1/record/20/object/full". The request always asks for page 1 with 20
        // records, and no further pages are requested.
        String url = AppConfiguration.POST_BY_CATEGORY + AppConfiguration.getInstance(this).websiteKey
                + "/cid/" + categoryId + "/page/1/record/20/object/full";
        ApiClient.getInstance(this).get(url, (Response.Listener<JSONObject>) response -> {
            progressBar.setVisibility(View.GONE);
            // The not-good-news list is read when the response arrives, so marks saved while
            // loading still count. A null result means nothing is marked.
            ArrayList<NewsStory> notGoodNews = Helper.loadStoryList(this, "GoodNews", "bad_news", null);
            // A missing response, a false or absent "status", or a missing "data" array all leave
            // the list unchanged, and the empty text then shows.
            JSONArray data = response != null && response.optBoolean("status") ? response.optJSONArray("data") : null;
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    // Entries of the array that are not JSON objects are skipped.
                    if (item == null) {
                        continue;
                    }
                    NewsStory story = new NewsStory(item);
                    if (!isMarked(notGoodNews, story)) {
                        stories.add(story);
                    }
                }
            }
            showStories();
        }, error -> {
            progressBar.setVisibility(View.GONE);
            showStories();
        }, false, false);
    }

    /**
     * Matches by postId only. Marked entries with a null postId never match, and because the
     * marked id calls equals, a story with a null postId matches nothing.
     */
    private boolean isMarked(ArrayList<NewsStory> marked, NewsStory story) {
        if (marked != null) {
            for (NewsStory m : marked) {
                if (m.postId != null && m.postId.equals(story.postId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showStories() {
        emptyView.setVisibility(stories.isEmpty() ? View.VISIBLE : View.GONE);
        // The cards are drawn as the news category's featured cards (colours, fonts, card type).
        final CardConfig cardConfig = AppConfiguration.getInstance(this).design.newsCategoryConfig.featuredCardConfig;
        // A new adapter on each call rebuilds all pages from the current list.
        pager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Each card receives the whole list and its own index as well as its story.
                return GoodNewsCardFragment.newInstance(stories.get(position), stories, cardConfig, position, showMoreFromCategory);
            }

            @Override
            public int getItemCount() {
                return stories.size();
            }
        });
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
