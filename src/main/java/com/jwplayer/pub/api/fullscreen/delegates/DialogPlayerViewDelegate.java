/*
 * Remembers the parent, the child index and the layout params on entry and uses all three on exit.
 * Subclasses hook onRestored to fix the parent's layout.
 */
package com.jwplayer.pub.api.fullscreen.delegates;

import android.app.Dialog;
import android.view.ViewGroup;

import com.jwplayer.pub.view.JWPlayerView;

/**
 * Shows the player view fullscreen by moving it from its parent into a fullscreen dialog, and
 * puts it back at the same place with the same layout when fullscreen ends.
 */
public class DialogPlayerViewDelegate implements PlayerViewDelegate {
    protected final JWPlayerView playerView;
    protected final Dialog dialog;
    private ViewGroup parent;
    private int index = -1;
    private ViewGroup.LayoutParams layoutParams;

    public DialogPlayerViewDelegate(JWPlayerView playerView, Dialog dialog) {
        this.playerView = playerView;
        this.dialog = dialog;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            // A known parent means fullscreen is already on, so a repeat call does nothing.
            if (parent != null) {
                return;
            }
            parent = (ViewGroup) playerView.getParent();
            // Saved before removal so the view returns with its own size rules rather than the
            // dialog's match-parent ones.
            layoutParams = playerView.getLayoutParams();
            if (parent != null) {
                index = parent.indexOfChild(playerView);
                parent.removeView(playerView);
            }
            dialog.setContentView(playerView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.show();
        } else {
            ViewGroup current = (ViewGroup) playerView.getParent();
            if (current != null) {
                // A view can have only one parent, so it leaves the dialog's content before it is
                // added back.
                current.removeView(playerView);
            }
            dialog.dismiss();
            if (parent != null) {
                // Math.min clamps the index: saved at 3 with only 2 children left, the view goes
                // in at 2, the end.
                parent.addView(playerView, Math.min(index, parent.getChildCount()), layoutParams);
                onRestored(parent);
            }
            parent = null;
            index = -1;
        }
    }

    /** Called after the view is back in its parent. */
    protected void onRestored(ViewGroup parent) {
    }
}
