/*
 * A full-screen VideoView, built in code without a layout file, plays the URL from the intent;
 * LiveTvJWPlayerActivity reuses this unchanged.
 */
package com.ralvotor.whitelabel.video;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the stream in the "video_url" extra full screen with the platform video view.
 */
public class NativeVideoPlayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        String url = getIntent().getStringExtra("video_url");
        // With no URL the view stays blank and no controls are attached.
        if (url != null && !url.isEmpty()) {
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }
    }
}
