/*
 * Keeps an error overlay's message, code and visibility in LiveData for a view to observe.
 * initialize registers the model for setup errors, playback errors and playlist-item events on
 * three dispatchers, then seeds the cleared state. The error and track-change callbacks fill both
 * fields and show the view, while the indexed-item callback clears them and hides it.
 * removeListeners undoes the three registrations and release drops the dispatcher references, so
 * release belongs after removeListeners, which still needs them.
 */
package com.jwplayer.ui.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.longtailvideo.jwplayer.core.bridge.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaybackStateDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ReadyEventDispatcher;
import com.longtailvideo.jwplayer.core.events.PlaybackEvent;
import com.longtailvideo.jwplayer.core.events.PlaylistEvent;
import com.longtailvideo.jwplayer.core.events.SetupEvent;

import app.ui.config.PlayerConfig;
import app.event.IndexedItemEvent;
import app.event.PlayerErrorEvent;
import app.event.TrackChangeEvent;
import app.events.ItemsListener;
import app.events.IndexedItemListener;
import app.events.TrackChangeListener;

public final class ErrorViewModel extends BaseDisplayViewModel implements ItemsListener, IndexedItemListener, TrackChangeListener {

    /**
     * An empty string paired with errorCode -1 is the cleared state, set both by initialize and on
     * each new indexed item.
     */
    public MutableLiveData<String> errorMessage;
    public MutableLiveData<Integer> errorCode;

    private PlaybackStateDispatcher playerEvents;
    private PlaylistDispatcher playlistEvents;
    private ReadyEventDispatcher setupEvents;

    public ErrorViewModel(@NonNull ReadyEventDispatcher setupEvents,
                          @NonNull ControlsEventDispatcher eventDispatcher,
                          @NonNull PlaybackStateDispatcher playerEvents,
                          @NonNull PlaylistDispatcher playlistEvents) {
        super(eventDispatcher);

        this.playerEvents = playerEvents;
        this.playlistEvents = playlistEvents;
        this.setupEvents = setupEvents;

        errorMessage = new MutableLiveData<>();
        errorCode = new MutableLiveData<>();
    }

    @Override
    public final void onIndexedItemEvent(IndexedItemEvent event) {
        // A new item hides the overlay and restores the cleared pair, so an earlier error's text
        // does not carry over to the next item.
        setVisible(false);
        errorMessage.setValue("");
        errorCode.setValue(-1);
    }

    @Override
    public final void onPlayerErrorEvent(PlayerErrorEvent event) {
        // Message and code are written before setVisible(true), so the values are already in place
        // when the view turns visible.
        errorMessage.setValue(event.getMessage());
        errorCode.setValue(event.getCode());
        setVisible(true);
    }

    @Override
    public final void onTrackChangeEvent(TrackChangeEvent event) {
        // The event's name goes into the message slot and its index into the code slot.
        errorMessage.setValue(event.getName());
        errorCode.setValue(event.getIndex());
        setVisible(true);
    }

    @Override
    public final void initialize(PlayerConfig config) {
        super.initialize(config);

        // Each registration here is matched by an unregister in removeListeners.
        setupEvents.register(SetupEvent.SETUP_ERROR, this);
        playerEvents.register(PlaybackEvent.ERROR, this);
        playlistEvents.register(PlaylistEvent.PLAYLIST_ITEM, this);

        // Seeds the cleared state so observers start with a value rather than none.
        errorMessage.setValue("");
        errorCode.setValue(-1);
    }

    @Override
    public final void removeListeners() {
        super.removeListeners();
        setupEvents.unregister(SetupEvent.SETUP_ERROR, this);
        playerEvents.unregister(PlaybackEvent.ERROR, this);
        playlistEvents.unregister(PlaylistEvent.PLAYLIST_ITEM, this);
    }

    @Override
    public final void release() {
        super.release();
        // With these nulled, a later call to removeListeners would throw a NullPointerException.
        playerEvents = null;
        playlistEvents = null;
        setupEvents = null;
    }
}
