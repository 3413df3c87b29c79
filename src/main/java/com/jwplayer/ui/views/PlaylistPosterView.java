/*
 * One playlist row view: it inflates its layout into itself and keeps the poster, title, length,
 * next-up label and play icon. Callers fill the poster and title directly through the public
 * fields, and set the rest through the setters.
 */
package com.jwplayer.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.disha.thedishaapp.R;

import java.util.Locale;

/** A playlist row: the item's poster, title and length. */
public final class PlaylistPosterView extends FrameLayout {
    public final ImageView posterImage;
    public final TextView titleView;
    private final TextView durationView;
    private final View nextUpLabel;
    private final View playIcon;

    public PlaylistPosterView(@NonNull Context context) {
        super(context);
        // Attaching to this FrameLayout makes the layout's views children of this row, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.player_playlist_poster_item, this, true);
        posterImage = findViewById(R.id.controls_poster_image);
        titleView = findViewById(R.id.controls_poster_title);
        durationView = findViewById(R.id.controls_poster_duration);
        nextUpLabel = findViewById(R.id.controls_poster_next_up);
        playIcon = findViewById(R.id.controls_poster_play);
    }

    public void setNextUpVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden label takes no room in the row.
        nextUpLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPlayIconVisibility(boolean visible) {
        playIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The length in seconds as m:ss; nothing is shown for 0 or less. */
    public void setDuration(int seconds) {
        // Whole minutes, then zero-padded seconds, with minutes never wrapped into hours: 125
        // gives 2:05 and 3725 gives 62:05. Locale.US keeps the digits ASCII.
        durationView.setText(seconds > 0
                ? String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60) : "");
    }
}
