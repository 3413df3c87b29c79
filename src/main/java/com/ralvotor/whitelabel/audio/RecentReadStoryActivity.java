/*
 * Lists the stories read on this device: it takes the read post ids from DbHelper, requests each
 * story by id and fills a title list as answers come in. Each answer rebuilds both the story list
 * and the title list from the ids in their original order. That keeps the two lists aligned by
 * position in whatever order the responses arrive.
 */
package com.ralvotor.whitelabel.audio;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.DbHelper;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;
import java.util.HashMap;

import app.core.network.ApiClient;

/**
 * Recent stories: the stories read on this device (their post ids, latest first, from the read
 * stories table), listed by title as the news API gives them by id; a tap opens the story.
 */
public class RecentReadStoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Recent Stories");
        final ArrayList<String> postIds = DbHelper.getInstance(this).getReadPostIds(this);
        // With no read ids, no request is made and a plain message takes the place of the list.
        if (postIds.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("No recent stories");
            empty.setPadding(32, 32, 32, 32);
            setContentView(empty);
            return;
        }
        // each story fetched by id, as the story screen fetches it; the list keeps the reading order
        final HashMap<String, NewsStory> loaded = new HashMap<>();
        final ArrayList<NewsStory> stories = new ArrayList<>();
        final ArrayAdapter<String> titles = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (final String postId : postIds) {
            String url = AppConfiguration.POST_BY_ID_URL + postId + "/token/" + AppConfiguration.getInstance(this).websiteKey + "/object/full";
            // One request per id, all started together; an id whose request fails or whose answer
            // lacks data never enters loaded and is left out of the list.
            ApiClient.getInstance(this).get(url, response -> {
                if (response.optBoolean("status") && response.optJSONObject("data") != null) {
                    loaded.put(postId, new NewsStory(response.optJSONObject("data")));
                    stories.clear();
                    titles.clear();
                    // Rebuilding from postIds, not appending, keeps the reading order: if the
                    // third story answers first it is listed alone, then moves to third place once
                    // the two before it arrive.
                    for (String id : postIds) {
                        if (loaded.containsKey(id)) {
                            stories.add(loaded.get(id));
                            // ArrayAdapter.add notifies the ListView by default, so each rebuild
                            // redraws the list.
                            titles.add(loaded.get(id).title);
                        }
                    }
                }
            }, error -> {
            });
        }
        ListView list = new ListView(this);
        list.setAdapter(titles);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes stories directly, which holds because titles and stories are
                // refilled together in the same order.
                Helper.openSingleStory(RecentReadStoryActivity.this, stories.get(position), "recent_stories");
            }
        });
        setContentView(list);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
