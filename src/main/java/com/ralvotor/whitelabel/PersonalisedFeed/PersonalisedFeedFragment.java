/*
 * Builds one merged, newest-first feed from the reader's preferred categories. It reads the saved
 * category ids and requests each category's latest stories, caching what arrives in the local
 * story table on a single background thread. A category whose request fails or returns no data is
 * read from that cache instead. Every category answer, live or cached, goes through
 * categoryLoaded, which merges it without duplicates and counts down pending. The last answer
 * sorts the list and shows it, or shows the empty view.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.FeedActivities.adapters.NewsFeedAdapter;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.OtherConfigModel;
import com.ralvotor.whitelabel.mvp.FeedAdapter;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.network.ApiClient;

/**
 * "My feed": the latest stories of the categories the reader prefers (MainActivityNewDesign prefs,
 * "preferCategory" + website id), newest first, as brief cards. Each category's stories are kept
 * in the PersonalisedStories table, so the feed still shows the last stories when a category
 * cannot be loaded.
 */
public class PersonalisedFeedFragment extends Fragment implements FeedAdapter.AdsEmptyListener {

    /**
     * Each request asks the server for at most this many stories of one category.
     */
    private static final int RECORDS_PER_CATEGORY = 10;

    private final ArrayList<NewsStory> stories = new ArrayList<>();
    /**
     * One thread runs every cache write and read in the order queued, so inserts queued before a
     * read of the same table finish first.
     */
    private final ExecutorService dbExecutor = Executors.newSingleThreadExecutor();
    private ListView listView;
    private ProgressBar progressBar;
    private TextView emptyView;
    private NewsFeedAdapter adapter;
    /**
     * Number of categories still to answer in the current load; set in loadFeed and lowered once
     * per category by categoryLoaded.
     */
    private int pending;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personalised_feed, container, false);
        listView = view.findViewById(R.id.personalisedFeedLV);
        progressBar = view.findViewById(R.id.personalisedFeedPB);
        emptyView = view.findViewById(R.id.personalisedFeedEmptyTV);
        Category category = new Category();
        category.categoryId = "001";
        // the cards are brief cards: they take the config's brief design
        OtherConfigModel design = new OtherConfigModel(new JSONObject());
        // The loop keeps the last "brief" entry it meets; with none, the cards use the design
        // built from an empty JSON object.
        for (OtherConfigModel other : AppConfiguration.getInstance(requireActivity()).design.otherCategoryConfig.otherConfigModelList) {
            if ("brief".equalsIgnoreCase(other.otherCategoryConfigDesign.sectionType)) {
                design = other;
            }
        }
        adapter = new NewsFeedAdapter(requireActivity(), getChildFragmentManager(), stories, design, this, category);
        listView.setAdapter(adapter);
        loadFeed();
        return view;
    }

    private List<String> preferredCategoryIds() {
        Activity activity = requireActivity();
        String saved = Helper.getStringPref(activity, MainActivityNewDesign.class.getName(),
                "preferCategory" + AppConfiguration.getInstance(activity).websiteId);
        if (TextUtils.isEmpty(saved)) {
            return new ArrayList<>();
        }
        // Example: a saved "[12, 34]" becomes "12,34" and yields ids 12 and 34, while a saved "[]"
        // becomes an empty string whose single empty piece is skipped, giving no ids.
        saved = saved.replace("[", "").replace("]", "").replace(" ", "");
        ArrayList<String> ids = new ArrayList<>();
        for (String id : Arrays.asList(saved.split(","))) {
            if (!TextUtils.isEmpty(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    private void loadFeed() {
        List<String> categoryIds = preferredCategoryIds();
        // The list is emptied before any request, so a reload never mixes old and new results.
        stories.clear();
        if (categoryIds.isEmpty()) {
            showResult();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // The counter starts at the number of categories, e.g. 3, and the third answer, in
        // whatever order the answers come, brings it to zero and shows the feed.
        pending = categoryIds.size();
        for (String categoryId : categoryIds) {
            loadCategory(categoryId);
        }
    }

    private void loadCategory(final String categoryId) {
        final Activity activity = requireActivity();
        String url = AppConfiguration.POST_BY_CATEGORY + AppConfiguration.getInstance(activity).websiteKey
                + "/cid/" + categoryId + "/page/1/record/" + RECORDS_PER_CATEGORY + "/object/full";
        ApiClient.getInstance(activity).get(url, response -> {
            // A null response, a false status or a missing data array all count as failure and
            // fall back to the cache, as a network error does.
            JSONArray data = response != null && response.optBoolean("status") ? response.optJSONArray("data") : null;
            if (data == null) {
                loadCached(categoryId);
                return;
            }
            final ArrayList<NewsStory> fetched = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if (item != null) {
                    fetched.add(new NewsStory(item));
                }
            }
            // The insert is queued only while the executor runs; once onDestroy has shut it down,
            // fetched stories are still shown but not cached.
            if (!dbExecutor.isShutdown()) dbExecutor.execute(() -> {
                PersonalisedStoryDao dao = AppDatabase.getInstance(activity).personalisedFeedDao();
                for (NewsStory story : fetched) {
                    dao.insertStory(story);
                }
            });
            // The fetched list is merged at once, without waiting for the inserts.
            categoryLoaded(fetched);
        }, error -> loadCached(categoryId), false, false);
    }

    private void loadCached(final String categoryId) {
        // A detached fragment would make requireActivity throw, so a late failure is dropped here.
        if (!isAdded()) {
            return;
        }
        final Activity activity = requireActivity();
        dbExecutor.execute(() -> {
            final List<NewsStory> cached = AppDatabase.getInstance(activity).personalisedFeedDao().getStoriesByCategory(categoryId);
            // The result is handed back on the UI thread, and a null query result counts as an
            // empty category so pending still goes down.
            activity.runOnUiThread(() -> categoryLoaded(cached != null ? cached : new ArrayList<>()));
        });
    }

    private void categoryLoaded(List<NewsStory> categoryStories) {
        for (NewsStory story : categoryStories) {
            // Helper.containsStory decides what counts as the same story, so a story already
            // merged from another category is kept once.
            if (!Helper.containsStory(stories, story)) {
                stories.add(story);
            }
        }
        pending--;
        if (pending <= 0) {
            // Sorts by dateString as text, largest first; String.valueOf turns a missing date into
            // the text "null", so the comparison never meets a null.
            Collections.sort(stories, (a, b) -> String.valueOf(b.dateString).compareTo(String.valueOf(a.dateString)));
            showResult();
        }
    }

    private void showResult() {
        if (!isAdded()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(stories.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /** Back to the first story (the cards' scroll-up button). */
    public void scrollToTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    /** The brief card asked to start over: the list returns to the first story. */
    public void resetPositions() {
        scrollToTop();
    }

    /** No ads could be filled: the cards are drawn again without their ad slots. */
    public void handleAdsEmpty(Activity activity) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAdsEmpty() {
        handleAdsEmpty(getActivity());
    }

    @Override
    public void onDestroy() {
        dbExecutor.shutdown();
        super.onDestroy();
    }
}
