/*
 * Holds two things: the full-size controls container made in the constructor, and a player
 * reference that stays null until setPlayer is called. Inflated and code-built views both pass
 * through the two-argument constructor.
 */
package com.jwplayer.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jwplayer.ui.views.ControlsContainerView;

import player.api.PlayerApi;

/**
 * The view an app puts in its layout to show a player. It holds the controls container the UI
 * draws into; the player made for it by PlayerSetup.createPlayer is attached to it and can be
 * read back with getPlayer().
 */
public class JWPlayerView extends FrameLayout {
    private final ControlsContainerView controlsContainer;
    @Nullable private PlayerApi player;

    public JWPlayerView(@NonNull Context context) {
        // Views built in code take the same path as inflated ones, just with no attributes.
        this(context, null);
    }

    public JWPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        controlsContainer = new ControlsContainerView(context);
        // Added in the constructor, before any inflated children, so the container is the first
        // child and fills the view.
        addView(controlsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @NonNull
    public ControlsContainerView getControlsContainer() {
        return controlsContainer;
    }

    /** The player attached to this view, or null before one is made for it. */
    @Nullable
    public PlayerApi getPlayer() {
        return player;
    }

    public void setPlayer(@Nullable PlayerApi player) {
        // Replaces any earlier player; null detaches it.
        this.player = player;
    }
}
