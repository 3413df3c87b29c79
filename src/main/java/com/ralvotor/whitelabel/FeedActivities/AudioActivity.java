/*
 * Creates one ExoPlayer per screen and attaches it to a PlayerControlView. onCreate loads the
 * story's audio and starts it, onStop pauses it, and onDestroy releases it. The toolbar's home
 * arrow leaves the screen in the same way as the back key.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.disha.thedishaapp.R;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.ralvotor.whitelabel.entity.NewsStory;

/**
 * Plays the audio of an audio story (the "story" extra's audioLink) with its title and player
 * controls. Playback stops when the screen goes to the background.
 */
public class AudioActivity extends AppCompatActivity {

    /**
     * Created in onCreate and set to null once released in onDestroy; the null checks cover
     * lifecycle calls after that point.
     */
    private SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The toolbar title stays empty, and the story title goes into audioTitleTV instead.
            getSupportActionBar().setTitle("");
        }
        NewsStory story = getIntent().getParcelableExtra("story");
        TextView titleView = findViewById(R.id.audioTitleTV);
        PlayerControlView controls = findViewById(R.id.audioControls);
        player = new SimpleExoPlayer.Builder(this).build();
        controls.setPlayer(player);
        // A timeout of 0 keeps the controls from hiding on their own.
        controls.setShowTimeoutMs(0);
        // Without a story or an audio link, the player stays idle with no media, and the controls
        // show but play nothing.
        if (story != null) {
            titleView.setText(story.title);
            if (!TextUtils.isEmpty(story.audioLink)) {
                player.setMediaItem(MediaItem.fromUri(Uri.parse(story.audioLink)));
                // prepare follows setMediaItem, and setPlayWhenReady(true) starts playback as soon
                // as the player is ready.
                player.prepare();
                player.setPlayWhenReady(true);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) {
            // Pauses without releasing, so the media stays loaded. Nothing here resumes it when
            // the screen returns; the controls do that.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            // Frees the player's resources; the player is not used after this.
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow does the same as the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
