/*
 * Adds only the relayout step to the dialog delegate; the move itself is inherited.
 */
package com.jwplayer.pub.api.fullscreen.delegates;

import android.app.Dialog;
import android.view.ViewGroup;

import com.jwplayer.pub.view.JWPlayerView;

/**
 * The fullscreen delegate for a player inside a ListView row: the row is laid out again once the
 * player is back, since the list measured it without the player.
 */
public class ListViewPlayerViewDelegate extends DialogPlayerViewDelegate {

    public ListViewPlayerViewDelegate(JWPlayerView playerView, Dialog dialog) {
        super(playerView, dialog);
    }

    @Override
    protected void onRestored(ViewGroup parent) {
        // Runs at once, in the same pass that re-added the view.
        parent.requestLayout();
    }
}
