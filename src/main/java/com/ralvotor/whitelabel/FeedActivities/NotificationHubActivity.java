/*
 * onCreate wires the toolbar, the RecyclerView with an inner AlertAdapter, and the progress and
 * empty views, then starts a GetBreakingNewsData request. The success callback parses the JSON
 * into the alerts field, and both callbacks end in showAlerts, which hides the progress bar and
 * refreshes the list. AlertAdapter reads alerts directly, so it shows whatever that field holds
 * when notifyDataSetChanged runs. Each row opens its story through Helper.openStoryById.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.entity.BreakingNewsStory;
import com.ralvotor.whitelabel.entity.GetBreakingNewsData;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The notification hub: the alerts the site has sent (the breaking news feed), newest first as
 * the server gives them. Tapping one opens its story.
 */
public class NotificationHubActivity extends AppCompatActivity {

    /**
     * Appended to only by the success callback and read directly by AlertAdapter.
     */
    private final ArrayList<BreakingNewsStory> alerts = new ArrayList<>();
    private RecyclerView listView;
    private ProgressBar progressBar;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_hub);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Notifications");
        }
        listView = findViewById(R.id.notificationHubRV);
        progressBar = findViewById(R.id.notificationHubPB);
        emptyView = findViewById(R.id.notificationHubEmptyTV);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached before any data arrives and shows zero rows until showAlerts
        // notifies it.
        listView.setAdapter(new AlertAdapter());
        progressBar.setVisibility(View.VISIBLE);
        new GetBreakingNewsData(this, new GetBreakingNewsData.BreakingNewsResponseListener() {
            @Override
            public void onResponse(String doc) {
                try {
                    // A missing data array adds nothing. If an exception is thrown partway through
                    // the loop, the items added before it are kept and the rest are skipped.
                    JSONArray data = new JSONObject(doc).optJSONArray("data");
                    if (data != null) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.optJSONObject(i);
                            if (item != null) {
                                alerts.add(new BreakingNewsStory(NotificationHubActivity.this, item));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called whether parsing worked or not, so the spinner always goes away and the
                // empty text appears when nothing was parsed.
                showAlerts();
            }

            @Override
            public void onError() {
                // An error looks the same as an empty result.
                showAlerts();
            }
        });
    }

    /**
     * Relies on the views assigned in onCreate; both callbacks reach it only after those
     * assignments.
     */
    private void showAlerts() {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(alerts.isEmpty() ? View.VISIBLE : View.GONE);
        listView.getAdapter().notifyDataSetChanged();
    }

    private class AlertAdapter extends RecyclerView.Adapter<AlertAdapter.AlertHolder> {

        class AlertHolder extends RecyclerView.ViewHolder {
            final TextView title;

            AlertHolder(View v) {
                super(v);
                title = v.findViewById(android.R.id.text1);
            }
        }

        @NonNull
        @Override
        public AlertHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Uses Android's simple_list_item_1 row, whose only TextView has the id text1 that
            // AlertHolder looks up.
            return new AlertHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AlertHolder holder, int position) {
            BreakingNewsStory alert = alerts.get(position);
            holder.title.setText(alert.getTitle());
            // The listener is set on every bind, so a recycled row opens its new alert. The true
            // flag and the "Notification Hub" label are passed to openStoryById unchanged.
            holder.itemView.setOnClickListener(v ->
                    Helper.openStoryById(NotificationHubActivity.this, alert.getPostId(), true, alert.getLink(), "Notification Hub"));
        }

        @Override
        public int getItemCount() {
            return alerts.size();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
