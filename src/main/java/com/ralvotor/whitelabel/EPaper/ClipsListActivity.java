/*
 * Fetches one page of a title's clips, fills a grid through RecentClipsAdapter and shows an empty
 * message when nothing arrives. Tapping a cell opens ClipGalleryActivity with the whole list and
 * the tapped index. The request starts in onCreate and updates the views in its callbacks.
 */
package com.ralvotor.whitelabel.EPaper;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.EPaper.coreClasses.Clip;
import com.ralvotor.whitelabel.EPaper.views.adapters.RecentClipsAdapter;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.core.network.ApiClient;

/**
 * All clips of a title ("load more" under the recent clips), in a grid
 * (SINGLE_TITLE_CLIPS_URL: {status, data: {clips: [...]}}); a clip opens the clip gallery there.
 */
public class ClipsListActivity extends BaseActivity {

    /**
     * Only page 1 is requested, so at most this many clips are shown.
     */
    static final int RECORDS = 100;

    private final ArrayList<Clip> clips = new ArrayList<>();
    private RecentClipsAdapter adapter;
    private ProgressBar progressBar;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volume_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }
        progressBar = findViewById(R.id.progressBar);
        emptyView = findViewById(R.id.emptyTV);
        GridView grid = findViewById(R.id.volumesGridView);
        // Never fewer than two columns, whatever the screen helper returns.
        grid.setNumColumns(Math.max(2, Helper.getScreenDiagonalColumns(this)));
        adapter = new RecentClipsAdapter(this, R.layout.recent_item, clips);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, ClipGalleryActivity.class);
            intent.putExtra("position", position);
            // The grid position is also the index into clips, because the adapter shows this same
            // list.
            intent.putExtra("cliplist", clips);
            startActivity(intent);
        });
        // For title_id "42", this gives SINGLE_TITLE_CLIPS_URL + "42/page/1/record/100".
        String url = AppConfiguration.SINGLE_TITLE_CLIPS_URL + getIntent().getStringExtra("title_id")
                + "/page/1/record/" + RECORDS;
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getInstance(this).get(url, response -> {
            progressBar.setVisibility(View.GONE);
            // The list is rebuilt from each response. A false or missing status, a missing data
            // object or a missing clips array all leave it empty.
            clips.clear();
            if (response != null && response.optBoolean("status")) {
                JSONObject data = response.optJSONObject("data");
                JSONArray array = data != null ? data.optJSONArray("clips") : null;
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        if (item != null) {
                            clips.add(new Clip(item));
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
            // The empty message shows only when no clip was parsed.
            emptyView.setVisibility(clips.isEmpty() ? View.VISIBLE : View.GONE);
        }, error -> {
            progressBar.setVisibility(View.GONE);
            // After an error, the empty message shows if the list is still empty.
            emptyView.setVisibility(clips.isEmpty() ? View.VISIBLE : View.GONE);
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
