/*
 * Inflates the layout for the last playlist row, with no data or behavior of its own.
 */
package com.jwplayer.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.disha.thedishaapp.R;

/** The playlist's last row, which opens the full list of related videos. */
public final class MoreVideosView extends FrameLayout {
    public MoreVideosView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.player_playlist_more_item, this, true);
    }
}
