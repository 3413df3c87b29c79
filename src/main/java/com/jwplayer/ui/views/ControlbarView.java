/*
 * Shows playback position and duration, and lets the user seek with the seek bar. The bar's
 * progress and maximum are whole seconds taken from the view model's values. While dragging, each
 * user change sends a range event, and the view model answers with a thumbnail image. Releasing
 * the bar hides the thumbnail and seeks. The whole view is shown on bind, and the inner bar
 * follows the view model's UI-visible value.
 */
package com.jwplayer.ui.views;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.disha.thedishaapp.R;
import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.ui.viewmodel.ControlBarViewModel;

import java.util.Locale;

import app.event.RangeEvent;
import player.api.ControlComponent;
import player.api.PlayerApi;

/**
 * The bar at the bottom: position, seek bar, duration, the playlist and settings buttons, and
 * above the bar, while the seek bar is dragged, the thumbnail of the time it is dragged to.
 */
public final class ControlbarView extends ControlView<ControlBarViewModel> {
    private final View bar;
    private final TextView position;
    private final TextView duration;
    private final SeekBar seekBar;
    private final Button settings;
    private final Button playlist;
    private final ImageView thumbnail;

    public ControlbarView(@NonNull Context context) {
        super(context, R.layout.player_controlbar_view, ControlComponent.CONTROLBAR);
        bar = findViewById(R.id.controls_controlbar);
        position = findViewById(R.id.controls_position);
        duration = findViewById(R.id.controls_duration);
        seekBar = findViewById(R.id.controls_seekbar);
        settings = findViewById(R.id.controls_settings_btn);
        playlist = findViewById(R.id.controls_playlist_btn);
        thumbnail = findViewById(R.id.controls_thumbnail);
    }

    /** The player of the player view that holds these controls. */
    private PlayerApi player() {
        // Walks up the view tree to the nearest player view. It returns null when the controls are
        // not inside one, and the range event then carries null.
        for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof JWPlayerView) {
                return ((JWPlayerView) parent).getPlayer();
            }
        }
        return null;
    }

    /** Seconds as m:ss, or h:mm:ss from an hour on. */
    static String formatTime(Double seconds) {
        // Null and negative inputs become 0, and fractions are dropped. For example, 3725.9 gives
        // total 3725, which is 1 hour, 2 minutes, 5 seconds, so "1:02:05". An input of 75 gives
        // "1:15", and null gives "0:00".
        long total = seconds == null || seconds < 0 ? 0 : (long) Math.floor(seconds);
        long hours = total / 3600;
        long minutes = (total % 3600) / 60;
        long secs = total % 60;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs)
                : String.format(Locale.US, "%d:%02d", minutes, secs);
    }

    /** The bar fades with the view model's shown state, not with its menu-driven visible value. */
    @Override
    protected boolean followsVisible() {
        return false;
    }

    @Override
    protected void onBind(ControlBarViewModel viewModel) {
        // With followsVisible false the base never shows this view, so it is made visible here.
        setVisibility(View.VISIBLE);
        bindVisible(viewModel.getUiVisible(), bar);
        observe(viewModel.position, value -> {
            position.setText(formatTime(value));
            // While the user holds the bar, playback updates leave the progress alone so the thumb
            // does not jump from under the finger.
            if (!seekBar.isPressed()) {
                // intValue truncates, so 12.9 seconds sets progress 12.
                seekBar.setProgress(value == null ? 0 : value.intValue());
            }
        });
        observe(viewModel.duration, value -> {
            duration.setText(formatTime(value));
            // A null or negative duration gives a maximum of 0.
            seekBar.setMax(value == null ? 0 : Math.max(0, value.intValue()));
        });
        observe(viewModel.thumbnailImage, image -> {
            thumbnail.setImageBitmap(image);
            // The image shows only while the bar is held, so a thumbnail that arrives after
            // release stays hidden.
            thumbnail.setVisibility(image != null && seekBar.isPressed() ? View.VISIBLE : View.GONE);
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The time dragged to picks the thumbnail shown above the bar.
                if (fromUser) {
                    // Start and end are both the dragged second, so the range is a single point.
                    viewModel.onRangeEvent(new RangeEvent(player(), progress, progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                thumbnail.setVisibility(View.GONE);
                // Skipped when the view model holds no player, so the seek is dropped.
                if (viewModel.player != null) {
                    // Seeks to the whole second under the thumb, since progress is in seconds.
                    viewModel.player.seek(bar.getProgress());
                }
            }
        });
        settings.setOnClickListener(v -> viewModel.overlayManager.onSettingsOpened());
        playlist.setOnClickListener(v -> viewModel.resetPlaybackUi());
    }

    @Override
    public void detach() {
        // Clears the seek listener so a drag in progress stops sending range events and cannot
        // seek after detach.
        seekBar.setOnSeekBarChangeListener(null);
        settings.setOnClickListener(null);
        playlist.setOnClickListener(null);
        thumbnail.setVisibility(View.GONE);
        super.detach();
    }
}
