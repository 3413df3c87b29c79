/*
 * Shows every issue of one title in a grid. onCreate builds the grid and calls load, which fetches
 * the list on one background thread through PrevIssueLoader and posts the result back to the main
 * thread. The issues list is shared by the adapter and the click handler, and it only changes on
 * the main thread, right before notifyDataSetChanged. Tapping an issue starts
 * VolumeDescriptionActivity with that issue plus the category, language, type, title and title_id
 * copied from this activity's own intent.
 */
package com.ralvotor.whitelabel.EPaper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.EPaper.coreClasses.EPaperTitle;
import com.ralvotor.whitelabel.EPaper.coreClasses.PrevIssueLoader;
import com.ralvotor.whitelabel.EPaper.views.adapters.PrevIssuesAdapter;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * All issues of a title ("load more" on the title screen), in a grid; an issue opens its
 * VolumeDescriptionActivity with the title's details passed on.
 */
public class VolumeListActivity extends BaseActivity {

    /**
     * This is the page size placed in the request path. Only page 1 is requested, so the grid
     * shows at most one page of this size.
     */
    static final int RECORDS = 100;

    /**
     * The adapter and the click handler both index into this same instance, so it is cleared and
     * refilled rather than replaced.
     */
    private final ArrayList<EPaperTitle> issues = new ArrayList<>();
    /**
     * A single thread, so loads run one after another and never overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private PrevIssuesAdapter adapter;
    private ProgressBar progressBar;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volume_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final Intent source = getIntent();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(source.getStringExtra("title"));
        }
        progressBar = findViewById(R.id.progressBar);
        emptyView = findViewById(R.id.emptyTV);
        GridView grid = findViewById(R.id.volumesGridView);
        // Gives at least two columns: a helper result of 1 still gives 2, while 4 stays 4.
        grid.setNumColumns(Math.max(2, Helper.getScreenDiagonalColumns(this)));
        adapter = new PrevIssuesAdapter(this, R.layout.recent_item, issues);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, VolumeDescriptionActivity.class);
            // position indexes issues directly because the adapter was built over this same list.
            // EPaperTitle is Serializable, so it fits in the extra.
            intent.putExtra("productObj", issues.get(position));
            intent.putExtra("category", source.getStringExtra("category"));
            intent.putExtra("language", source.getStringExtra("language"));
            intent.putExtra("type", source.getStringExtra("type"));
            intent.putExtra("title", source.getStringExtra("title"));
            intent.putExtra("title_id", source.getStringExtra("title_id"));
            startActivity(intent);
        });
        // For example, title_id "42" requests ALL_ISSUE_URL + "42/page/1/record/100".
        load(AppConfiguration.ALL_ISSUE_URL + source.getStringExtra("title_id") + "/page/1/record/" + RECORDS);
    }

    /**
     * Shows the spinner, then runs the blocking loader off the main thread. The loader catches its
     * own errors and returns an empty list, so the empty view also covers failed loads.
     */
    private void load(String url) {
        progressBar.setVisibility(View.VISIBLE);
        // The application context keeps the loader from holding on to this activity.
        final PrevIssueLoader loader = new PrevIssueLoader(getApplicationContext(), url);
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            final ArrayList<EPaperTitle> loaded = loader.load();
            main.post(() -> {
                // The result can arrive after the activity started finishing, and its views are
                // then left untouched.
                if (isFinishing()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // Replaces rather than appends, so each load shows exactly one result.
                issues.clear();
                issues.addAll(loaded);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(issues.isEmpty() ? View.VISIBLE : View.GONE);
            });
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

    @Override
    protected void onDestroy() {
        // shutdownNow drops queued loads and interrupts a running one.
        executor.shutdownNow();
        super.onDestroy();
    }
}
