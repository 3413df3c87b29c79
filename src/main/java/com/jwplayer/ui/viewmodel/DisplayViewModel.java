/*
 * Holds the display's visible and ad-pending flags and publishes a click event when the display is
 * tapped. The constructor registers for playlist-item and ad-break events, and release unregisters
 * them. isAdPending becomes true on ad progress and false on a new item or an ad event.
 * ControlBarViewModel reads isDisplayShown to gate its own UI visibility.
 */
package com.jwplayer.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.longtailvideo.jwplayer.core.bridge.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.core.events.ControlsEvent;
import com.longtailvideo.jwplayer.core.events.PlaylistEvent;

import player.api.PlayerApi;
import app.event.AdEvent2;
import app.event.AdProgressEvent;
import app.event.SetupEvent;
import app.event.IndexedItemEvent;
import app.events.AdListener2;
import app.events.ContentListener;
import app.events.IndexedItemListener;

/**
 * View model backing the display.
 */
public final class DisplayViewModel extends BaseDisplayViewModel implements PlayerApi.ReadyListener,
        AdListener2, ContentListener, IndexedItemListener {

    public MutableLiveData<Boolean> visible;
    public MutableLiveData<Boolean> isAdPending;

    private ControlsEventDispatcher clickEventDispatcher;
    /**
     * Final because the playlist registration made in the constructor must be undone in release.
     */
    private final PlaylistDispatcher playlistEventDispatcher;
    private AdEventDispatcher adEventDispatcher;

    /**
     * Comes from the constructor and is replaced in onReady. Used as the source of click events.
     */
    private PlayerApi playerInstance;

    public DisplayViewModel(ControlsEventDispatcher controlsEvents,
                            ControlsEventDispatcher clickEventDispatcher,
                            PlaylistDispatcher playlistEventDispatcher,
                            AdEventDispatcher adEventDispatcher,
                            PlayerApi playerInstance
    ) {
        super(controlsEvents);
        this.clickEventDispatcher = clickEventDispatcher;
        this.playlistEventDispatcher = playlistEventDispatcher;
        this.adEventDispatcher = adEventDispatcher;
        this.playerInstance = playerInstance;
        this.visible = new MutableLiveData<>();
        this.visible.setValue(true);
        // The base UI flag starts false, so isDisplayShown reports false until something shows the
        // display.
        setUiVisible(false);
        this.isAdPending = new MutableLiveData<>();
        this.isAdPending.setValue(false);
        playlistEventDispatcher.register(PlaylistEvent.PLAYLIST_ITEM, this);
        // Both ad-break registrations deliver their events to the listener methods below and are
        // removed in release.
        this.adEventDispatcher.register(com.longtailvideo.jwplayer.core.events.AdEvent2.AD_BREAK_START, this);
        this.adEventDispatcher.register(com.longtailvideo.jwplayer.core.events.AdEvent2.AD_BREAK_END, this);
    }

    @Override
    public void onIndexedItemEvent(IndexedItemEvent event) {
        isAdPending.setValue(false);
    }

    @Override
    public void onAdProgressEvent(AdProgressEvent event) {
        isAdPending.setValue(true);
    }

    @Override
    public void onAdEvent(AdEvent2 e) {
        isAdPending.setValue(false);
    }

    @Override
    public void onReady(PlayerApi playerInstance) {
        this.playerInstance = playerInstance;
    }

    public void setVisible(boolean visible) {
        this.visible.setValue(visible);
    }

    public boolean isDisplayShown() {
        // Boolean.TRUE.equals treats a null or false value as not shown.
        return Boolean.TRUE.equals(uiVisible.getValue());
    }

    public void onDisplayClicked() {
        // One event is published on both the controls dispatcher and the click dispatcher.
        SetupEvent event = new SetupEvent(playerInstance);
        controlsEvents.publish(ControlsEvent.DISPLAY_CLICK, event);
        clickEventDispatcher.publish(ControlsEvent.DISPLAY_CLICK, event);
    }

    @Override
    public void release() {
        super.release();
        clickEventDispatcher = null;
        // The playlist dispatcher is final and stays referenced; only its registration is removed
        // here.
        playlistEventDispatcher.unregister(PlaylistEvent.PLAYLIST_ITEM, this);
        adEventDispatcher.unregister(com.longtailvideo.jwplayer.core.events.AdEvent2.AD_BREAK_START, this);
        adEventDispatcher.unregister(com.longtailvideo.jwplayer.core.events.AdEvent2.AD_BREAK_END, this);
        adEventDispatcher = null;
        playerInstance = null;
    }
}
