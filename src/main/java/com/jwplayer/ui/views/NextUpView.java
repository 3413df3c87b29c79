/*
 * A plain card view whose title, caption and countdown bar are set directly by its owner rather
 * than bound to a view model. The bar is hidden until show and hidden again by hide, and the texts
 * are left as they are.
 */
package com.jwplayer.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.disha.thedishaapp.R;

/** The playlist's next-up card: the next item's title and the countdown before it plays. */
public final class NextUpView extends FrameLayout {
    private final TextView text;
    private final TextView title;
    private final ProgressBar progress;

    public NextUpView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.player_playlist_next_up_item, this, true);
        text = findViewById(R.id.controls_next_up_item_text);
        title = findViewById(R.id.controls_next_up_item_title);
        progress = findViewById(R.id.controls_next_up_item_progress);
        // Hidden at first, so the card shows without a bar until show is called.
        progress.setVisibility(View.GONE);
    }

    public void setTitle(String value) {
        title.setText(value);
    }

    public void setNextUpText(String value) {
        text.setText(value);
    }

    /** Shows the countdown bar for a countdown of the given seconds. */
    public void show(int countdownSeconds) {
        // Maximum and progress get the same value, so the bar starts full. A negative count is
        // clamped to 0, which gives an empty bar with maximum 0.
        progress.setMax(Math.max(countdownSeconds, 0));
        progress.setProgress(Math.max(countdownSeconds, 0));
        progress.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Only the bar is hidden, so the title and text stay on the card.
        progress.setVisibility(View.GONE);
    }
}
