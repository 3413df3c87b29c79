/*
 * Links a PlayerImpl to an androidx Lifecycle through annotated callbacks. Pause and resume are
 * passed on to the player's analytics listeners, and resume also attaches two dispatchers to the
 * event relay. Destroy undoes the UpdateManager registrations made by the player's constructor,
 * detaches those dispatchers, releases the controller view models and clears the analytics binder.
 * It reads the player's package-private fields directly, so it must stay in the same package.
 */
package com.jwplayer.api;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.jwplayer.ui.ControlsController;
import com.jwplayer.ui.viewmodel.BaseDisplayViewModel;
import com.longtailvideo.jwplayer.analytics.AnalyticsComponent;
import com.longtailvideo.jwplayer.analytics.AnalyticsLifecycleListener;
import com.longtailvideo.jwplayer.core.bridge2.ErrorEventBridge;
import com.longtailvideo.jwplayer.core.update.UpdateManager;

import app.metadata.PlayerBinding;

import java.lang.ref.WeakReference;

public class PrivateLifecycleObserverPi implements LifecycleObserver {
    private PlayerImpl player;

    /**
     * Registering here means creating the object is enough; PlayerImpl posts that creation to the
     * main thread.
     */
    public PrivateLifecycleObserverPi(Lifecycle lifecycle, PlayerImpl player) {
        this.player = player;
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void handleLifecyclePause() {
        PlayerImpl player = this.player;
        // Analytics listeners get onPause only when pipController reports the player is not in
        // picture-in-picture.
        if (!player.pipController.isInPip()) {
            for (AnalyticsLifecycleListener listener : player.analyticsListeners) {
                listener.onPause();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void handleLifecycleResume() {
        PlayerImpl player = this.player;
        // The listeners are added on every ON_RESUME but removed only in ON_DESTROY, so each pause
        // and resume cycle calls addListener again for the same objects.
        player.playerEventRelay.addListener(player.playlistComponent);
        player.playerEventRelay.addListener(player.viewableDispatcher);
        for (AnalyticsLifecycleListener listener : player.analyticsListeners) {
            listener.onResume();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        PlayerImpl player = this.player;
        WeakReference mediaProviderRef;
        WeakReference analyticsRef;
        // The result is discarded.
        player.isPipAvailable();
        UpdateManager updateManager = player.updateManager;
        com.longtailvideo.jwplayer.core.PlayerApi coreController = player.coreController;
        ErrorEventBridge mediaProvider = player.mediaProvider;
        AnalyticsComponent analyticsComponent = player.analyticsComponent;

        // Unregister this player's components from the update manager
        WeakReference corePlayer = null;
        // Matching compares each referent by identity with this player's object; an entry whose
        // referent was already cleared returns null from get and stays in the list.
        for (WeakReference ref : updateManager.playerRefs)
            if (ref.get() == coreController)
                corePlayer = ref;
        if (corePlayer != null)
            updateManager.playerRefs.remove(corePlayer);

        mediaProviderRef = null;
        for (WeakReference ref : updateManager.statusListeners)
            if (ref.get() == mediaProvider)
                mediaProviderRef = ref;
        updateManager.statusListeners.remove(mediaProviderRef);

        analyticsRef = null;
        for (WeakReference ref : updateManager.updateListeners)
            if (ref.get() == analyticsComponent)
                analyticsRef = ref;

        updateManager.updateListeners.remove(analyticsRef);

        player.playerEventRelay.removeListener(player.playlistComponent);
        player.playerEventRelay.removeListener(player.viewableDispatcher);
        // Each view model is released before the map is cleared, so none is dropped without
        // release.
        ControlsController controller = player.uiController.model;
        for (BaseDisplayViewModel viewModel : controller.viewModels.values()) {
            viewModel.release();
        }
        controller.viewModels.clear();

        PlayerBinding analyticsBinder = player.analyticsBinder;
        // Detach and removeListener run before the fields are nulled, because removeListener is
        // called through activeProviderSource and would fail once it is null.
        analyticsBinder.detach();
        analyticsBinder.activeProviderSource.removeListener(analyticsBinder);
        analyticsBinder.activeProviderSource = null;
        analyticsBinder.provider = null;
        analyticsBinder.analyticsListener = null;
    }
}
