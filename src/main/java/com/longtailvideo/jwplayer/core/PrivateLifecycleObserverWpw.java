/*
 * Binds a PlayerApi to an Android Lifecycle. The constructor subscribes the observer, and the
 * annotated handlers then turn destroy, pause, resume and stop events into the controller's
 * destroy, pause and resume calls.
 */
package com.longtailvideo.jwplayer.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class PrivateLifecycleObserverWpw implements LifecycleObserver {
    private PlayerApi controller;

    public PrivateLifecycleObserverWpw(Lifecycle lifecycle, PlayerApi controller) {
        this.controller = controller;

        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        controller.destroy();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void handleLifecyclePause() {
        controller.pause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void handleLifecycleResume() {
        controller.resume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void handleLifecycleStop() {
        // ON_STOP also maps to pause, so a pause followed by a stop calls controller.pause twice.
        controller.pause();
    }
}
