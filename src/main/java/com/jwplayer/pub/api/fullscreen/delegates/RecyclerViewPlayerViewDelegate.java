/*
 * Makes the same move as the dialog delegate; only the relayout after the view returns is deferred
 * through the given handler.
 */
package com.jwplayer.pub.api.fullscreen.delegates;

import android.app.Dialog;
import android.os.Handler;
import android.view.ViewGroup;

import com.jwplayer.pub.view.JWPlayerView;

/**
 * The fullscreen delegate for a player inside a RecyclerView item: the item is laid out again on
 * the next loop pass, after the RecyclerView has finished its own layout.
 */
public class RecyclerViewPlayerViewDelegate extends DialogPlayerViewDelegate {
    private final Handler handler;

    public RecyclerViewPlayerViewDelegate(JWPlayerView playerView, Handler handler, Dialog dialog) {
        super(playerView, dialog);
        this.handler = handler;
    }

    @Override
    protected void onRestored(ViewGroup parent) {
        // Posting rather than calling directly queues the layout request behind work already
        // waiting on the handler's loop.
        handler.post(parent::requestLayout);
    }
}
