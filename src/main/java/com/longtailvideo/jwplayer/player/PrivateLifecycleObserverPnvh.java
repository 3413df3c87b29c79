/*
 * Forwards lifecycle changes of the given owner to the event relay, with resume and pause calling
 * the relay's matching methods. On destroy the relay is paused first and then removed from the
 * ad-play and setup-ready dispatchers, so it receives no such events after the owner is gone.
 */
package com.longtailvideo.jwplayer.player;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.longtailvideo.jwplayer.core.events.AdEvent2;
import com.longtailvideo.jwplayer.core.events.SetupEvent;

/**
 * Player lifecycle observer
 */
public class PrivateLifecycleObserverPnvh implements LifecycleObserver {
    private PlayerEventRelay player;

    public PrivateLifecycleObserverPnvh(Lifecycle lifecycle, PlayerEventRelay relay) {
        this.player = relay;
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void handleLifecycleResume() {
        this.player.resume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void handleLifecyclePause() {
        player.pause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        this.player.pause();
        this.player.adDispatcher.unregister(AdEvent2.AD_PLAY, this.player);
        this.player.setupDispatcher.unregister(SetupEvent.READY, this.player);
    }
}
