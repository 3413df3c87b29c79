/*
 * Ties the controller's paused flag to the lifecycle given at construction, setting it on pause
 * and clearing it on resume. The action receiver reads this flag, so closing system dialogs starts
 * PIP only while the screen is resumed.
 */
package com.longtailvideo.jwplayer.pip;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * PiP controller lifecycle observer.
 */
public class PrivateLifecycleObserverPhi implements LifecycleObserver {
    private PipController controller;

    public PrivateLifecycleObserverPhi(Lifecycle lifecycle, PipController pipController) {
        this.controller = pipController;
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void handleLifecyclePause() {
        controller.paused = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void handleLifecycleResume() {
        controller.paused = false;
    }


}
