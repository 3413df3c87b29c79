package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvotor.whitelabel.entity.AppConfiguration;

/**
 * All fabrication videos: opened from the home screen's toolbar with no extras. It shows the
 * config's fabrication title; the videos themselves are played from the feed's fabrication card.
 */
public class FabricateAllPostActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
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
        TextView text = new TextView(this);
        text.setText(title);
        text.setPadding(32, 32, 32, 32);
        setContentView(text);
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
