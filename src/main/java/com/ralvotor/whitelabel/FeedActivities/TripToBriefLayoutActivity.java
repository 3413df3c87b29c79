/*
 * Shows a full-screen guide layout without the action bar, and finishes when either the root view
 * or the got-it view is tapped.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.disha.thedishaapp.R;

/**
 * The one-time guide shown the first time the short (brief) stories open: how to move between
 * stories. Any tap closes it.
 */
public class TripToBriefLayoutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_to_brief);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // One listener is shared by both views, so a tap anywhere closes the guide.
        View.OnClickListener close = v -> finish();
        findViewById(R.id.briefGuideRoot).setOnClickListener(close);
        findViewById(R.id.briefGuideGotIt).setOnClickListener(close);
    }
}
