/*
 * Forwards pause, resume and stop events of the given lifecycle to the cast manager, which posts
 * the background state to the player script. It adds itself as an observer in its constructor, so
 * creating an instance is all that is needed; the annotated handlers are then called by the
 * lifecycle library when those events occur.
 */
package com.longtailvideo.jwplayer.cast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class PrivateLifecycleObserverNcp implements LifecycleObserver {

    private CastManager castManager;

    public PrivateLifecycleObserverNcp(Lifecycle lifecycle, CastManager castManager) {
        this.castManager = castManager;
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void handleLifecyclePause() {
        castManager.onLifecyclePause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void handleLifecycleResume() {
        castManager.onLifecycleResume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void handleLifecycleStop() {
        castManager.onLifecycleStop();
    }
}
