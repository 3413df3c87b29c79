/*
 * onCreate sets up the shared story list layout with a StoryListAdapter bound to the stories
 * field, then calls load once. load builds the popular posts URL from the configured duration,
 * fetches it through ApiClient, and replaces the contents of stories in place, because the adapter
 * holds that same list. showEmpty is the single place that decides whether the message view shows,
 * with null meaning hide.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.FeedActivities.adapters.StoryListAdapter;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.PopularNewsConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.core.network.ApiClient;

/**
 * The most read stories of the last days (popular news config's search duration, 3 days when
 * unset), from the popular posts API.
 */
public class PopularNewsActivity extends AppCompatActivity {

    /**
     * Number of stories requested; it becomes the record segment of the URL.
     */
    private static final int RECORDS = 20;

    private final ArrayList<NewsStory> stories = new ArrayList<>();
    private StoryListAdapter adapter;
    private ProgressBar progress;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_list);
        setTitle(R.string.popular_news);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        RecyclerView list = findViewById(R.id.storyListRV);
        progress = findViewById(R.id.storyListProgress);
        emptyText = findViewById(R.id.storyListEmpty);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The "popular_news" label is passed to the adapter along with the shared list.
        adapter = new StoryListAdapter(this, stories, "popular_news");
        list.setAdapter(adapter);
        load();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void load() {
        // The default of 3 is used when the config is missing, its lookup throws, or the
        // configured duration is 0 or negative.
        int duration = 3;
        try {
            PopularNewsConfig config = AppConfiguration.getInstance(this).platFormConfig.featuresConfig.popularNewsConfig;
            if (config != null && config.getSearchDuration() > 0) {
                duration = config.getSearchDuration();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With websiteKey K and the default duration, the path ends in K/record/20/duration/3.
        String url = AppConfiguration.POPULAR_POST_URL + AppConfiguration.getInstance(this).websiteKey
                + "/record/" + RECORDS + "/duration/" + duration;
        progress.setVisibility(View.VISIBLE);
        ApiClient.getInstance(this).get(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progress.setVisibility(View.GONE);
                // The list is cleared only once a response arrives, so a failed request leaves it
                // as it was.
                stories.clear();
                // A missing data array gives an empty list, and entries that are not JSON objects
                // are skipped.
                JSONArray data = response == null ? null : response.optJSONArray("data");
                if (data != null) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.optJSONObject(i);
                        if (item != null) {
                            stories.add(new NewsStory(item));
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                // For example, 0 parsed stories show the no-stories text, while 12 stories pass
                // null and hide it.
                showEmpty(stories.isEmpty() ? getString(R.string.no_stories) : null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.setVisibility(View.GONE);
                // On failure the message is shown but stories is left as it was.
                showEmpty(getString(R.string.stories_not_loaded));
            }
        });
    }

    private void showEmpty(String message) {
        // Null hides the view and also clears its text, since TextView shows null as empty; any
        // other string makes the view visible.
        emptyText.setVisibility(message == null ? View.GONE : View.VISIBLE);
        emptyText.setText(message);
    }
}
