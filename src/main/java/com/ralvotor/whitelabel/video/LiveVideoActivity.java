/*
 * Hands the id to whatever app handles the watch URL and closes at once, without showing a screen
 * of its own.
 */
package com.ralvotor.whitelabel.video;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opens the YouTube video whose id is in the "videos" extra in the YouTube app or the browser,
 * then closes.
 */
public class LiveVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String videoId = getIntent().getStringExtra("videos");
        if (videoId != null && !videoId.isEmpty()) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        // finish runs on every path, including a missing id or no app to open the link, so the
        // activity never stays open.
        finish();
    }
}
