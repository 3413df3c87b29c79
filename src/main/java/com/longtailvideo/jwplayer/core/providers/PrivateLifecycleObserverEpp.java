/*
 * Ties an ExoProvider to a lifecycle owner so that the provider's destroy() runs when the owner is
 * destroyed. Creating the observer is all that is needed, because the constructor registers it.
 */
package com.longtailvideo.jwplayer.core.providers;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Provider lifecycle observer: the provider is destroyed (its player released) with its host.
 */
public class PrivateLifecycleObserverEpp implements LifecycleObserver {
    private final ExoProvider provider;

    public PrivateLifecycleObserverEpp(Lifecycle lifecycle, ExoProvider provider) {
        this.provider = provider;
        // `this` is registered before the constructor returns, so the provider field must already
        // be set above.
        lifecycle.addObserver(this);
    }

    /**
     * The lifecycle delivers ON_DESTROY once, so destroy() is called once through this observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        provider.destroy();
    }
}
