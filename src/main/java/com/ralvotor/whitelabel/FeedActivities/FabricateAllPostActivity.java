/*
 * The static loadVideos does the request and the parsing and hands a finished list to a listener.
 * onCreate uses it to fill the videos field, which VideoPlaylistAdapter holds by reference. For
 * that reason the load callback clears and refills the list in place and then notifies the
 * adapter, instead of assigning a new list. onVideoSelected reads the same list to build the
 * playlist extra, so adapter positions match indices here.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.FabricationModel;
import com.ralvotor.whitelabel.mvvm.videoplaylist.VideoPlaylistActivity;
import com.ralvotor.whitelabel.mvvm.videoplaylist.VideoPlaylistAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.core.network.ApiClient;

/**
 * All fabrication videos: opened from the home screen's menu and the feed's fabrication card with
 * no extras. It lists the videos from the news API (cover and title) under the config's
 * fabrication title; a tap plays the list from that video in the video playlist.
 */
public class FabricateAllPostActivity extends AppCompatActivity implements VideoPlaylistAdapter.VideoSelectionListener {

    /**
     * Final and shared with the adapter; it is only ever changed in place.
     */
    private final ArrayList<FabricationModel> videos = new ArrayList<>();
    private VideoPlaylistAdapter adapter;

    /** Fetches the fabrication videos; the listener gets them (none when the answer has no data). */
    public static void loadVideos(Context context, Response.Listener<ArrayList<FabricationModel>> listener, Response.ErrorListener errorListener) {
        // The URL is the fixed fabrication address with the app's websiteKey appended directly,
        // with no separator added here.
        String url = AppConfiguration.FABRICATION_VIDEOS_URL + AppConfiguration.getInstance(context).websiteKey;
        ApiClient.getInstance(context).get(url, response -> {
            ArrayList<FabricationModel> loaded = new ArrayList<>();
            // A response whose status is false or missing, or that has no data array, leaves data
            // null. The loop then never runs and the listener gets an empty list rather than an
            // error.
            JSONArray data = response != null && response.optBoolean("status") ? response.optJSONArray("data") : null;
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                // Entries that are not JSON objects are skipped. Missing fields become empty
                // strings through optString, so a video with blanks is still added.
                if (item != null) {
                    FabricationModel video = new FabricationModel(item.optString("video_id"), item.optString("cover_image"), item.optString("title"),
                            item.optString("video_url"), item.optString("created_on"), item.optString("share_url"));
                    video.setPostId(item.optString("post_id"));
                    video.setM3u8Url(item.optString("m3u8_url"));
                    video.setUpdatedOn(item.optString("updated_on"));
                    loaded.add(video);
                }
            }
            // Every successful response reaches the listener, even with zero videos; only a failed
            // request goes to errorListener.
            listener.onResponse(loaded);
        }, errorListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Fallback title, used when the config has no fabrication title or any part of the config
        // chain is missing.
        String title = "Videos";
        try {
            String configured = AppConfiguration.getInstance(this).platFormConfig.featuresConfig.getFabricationConfig().getTitle();
            if (!TextUtils.isEmpty(configured)) {
                title = configured;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setTitle(title);
        RecyclerView list = findViewById(R.id.storyListRV);
        ProgressBar progress = findViewById(R.id.storyListProgress);
        TextView emptyText = findViewById(R.id.storyListEmpty);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VideoPlaylistAdapter(this, videos);
        adapter.setVideoSelectionListener(this);
        list.setAdapter(adapter);
        progress.setVisibility(View.VISIBLE);
        loadVideos(this, loaded -> {
            progress.setVisibility(View.GONE);
            videos.clear();
            videos.addAll(loaded);
            adapter.notifyDataSetChanged();
            // For example, 0 loaded videos show the no-videos text, while 5 keep it hidden; the
            // text is set either way but is visible only when the list is empty.
            emptyText.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
            emptyText.setText(R.string.no_videos);
        }, error -> {
            // A failed request leaves videos untouched and shows the failure message.
            progress.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.videos_not_loaded);
        });
    }

    /** Plays the list from the tapped video (the playlist's "fabricate" source, not a saved playlist). */
    @Override
    public void onVideoSelected(int position) {
        Intent intent = new Intent(this, VideoPlaylistActivity.class);
        // Copies the tail of the list starting at the tapped item. Tapping position 2 of 5 videos
        // sends items 2, 3 and 4, so playback starts at the tapped video and goes on with the ones
        // after it. subList is only a view, so it is copied into a new ArrayList for the extra.
        intent.putParcelableArrayListExtra("videos", new ArrayList<>(videos.subList(position, videos.size())));
        intent.putExtra("PLAYLIST_NAME", "");
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
