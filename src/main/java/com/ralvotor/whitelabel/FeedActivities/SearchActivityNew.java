/*
 * onCreate wires the query field's keyboard action to search, which builds a stories-by-entity URL
 * for the trimmed keyword and fetches it through ApiClient. Results replace the contents of the
 * stories field, which StoryListAdapter holds by reference, so each search shows only its own
 * results. Only page 1 is requested.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.core.network.ApiClient;

/**
 * Search: the stories tagged with the typed keyword (the stories-by-entity API), first page.
 */
public class SearchActivityNew extends AppCompatActivity {

    /**
     * Shared with the adapter and refilled in place on each successful search.
     */
    private final ArrayList<NewsStory> stories = new ArrayList<>();
    private StoryListAdapter adapter;
    private ProgressBar progress;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        final EditText query = findViewById(R.id.searchQuery);
        RecyclerView list = findViewById(R.id.storyListRV);
        progress = findViewById(R.id.storyListProgress);
        emptyText = findViewById(R.id.storyListEmpty);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StoryListAdapter(this, stories, "search");
        list.setAdapter(adapter);
        // Both the search and the done keyboard actions start a search; returning false leaves any
        // other action to default handling.
        query.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                // Trimmed so that surrounding spaces neither count as a keyword nor go into the
                // URL.
                search(query.getText().toString().trim());
                return true;
            }
            return false;
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void search(String keyword) {
        // An empty or all-space query does nothing: no request is sent and the previous results
        // stay on screen.
        if (keyword.isEmpty()) {
            return;
        }
        String url = AppConfiguration.STORY_LIST_FROM_ENTITIES_URL + AppConfiguration.getInstance(this).websiteKey
                + "/keyword/" + Uri.encode(keyword) + "/page/1/object/full";
        progress.setVisibility(View.VISIBLE);
        // Hides the message from an earlier search while the new one loads.
        emptyText.setVisibility(View.GONE);
        ApiClient.getInstance(this).get(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progress.setVisibility(View.GONE);
                // Earlier results are cleared only when the response arrives, so they stay visible
                // during the request.
                stories.clear();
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
                // The message appears only for an empty result; otherwise it stays hidden from the
                // start of this search.
                if (stories.isEmpty()) {
                    emptyText.setText(R.string.no_stories);
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the earlier results stay in the list and the failure message is shown
                // as well.
                progress.setVisibility(View.GONE);
                emptyText.setText(R.string.stories_not_loaded);
                emptyText.setVisibility(View.VISIBLE);
            }
        });
    }
}
