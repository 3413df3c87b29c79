/*
 * Keeps the player host in step with the lifecycle it joins in the constructor. On resume the
 * display view is shown only if the player is idle, and the player is marked foreground. On pause
 * it is marked background. On destroy it is flagged destroyed, moved to background and released.
 */
package com.longtailvideo.jwplayer.player;

import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import player.api.PlayerState;

/**
 * Player lifecycle observer.
 */
public class PrivateLifecycleObserverEmpc implements LifecycleObserver {
    private PlayerHost player;

    public PrivateLifecycleObserverEmpc(Lifecycle lifecycle, PlayerHost playerImpl) {
        this.player = playerImpl;
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void handleLifecycleResume() {
        // the display view is visible only while idle, else invisible
        int isIdle =
                player.stateModel.state == PlayerState.IDLE ? 1 : 0;
        // Any state other than IDLE leaves the display view invisible.
        player.displayView.setVisibility(isIdle == 0 ? View.INVISIBLE : View.VISIBLE);
        player.setInForeground(true);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void handleLifecyclePause() {
        player.setInForeground(false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        this.player.destroyed = true;
        player.setInForeground(false);
        player.release(true);
    }
}
