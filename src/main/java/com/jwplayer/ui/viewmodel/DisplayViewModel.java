package com.jwplayer.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.longtailvideo.jwplayer.core.bridge.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.core.bridge.events.AdEvent;
import com.longtailvideo.jwplayer.core.events.ControlsEvent;
import com.longtailvideo.jwplayer.core.bridge.events.PlaylistEvent;

import lib.player.core.api.PlayerInstance;
import lib.player.core.api.events.AdEvent2;
import app.event.AdProgressEvent;
import lib.player.core.api.events.DisplayClickEvent;
import app.event.IndexedItemEvent;
import lib.player.core.api.events.listeners.AdEventListener;
import lib.player.core.api.events.listeners.AdProgressListener;
import lib.player.core.api.events.listeners.IndexedItemListener;

/**
 * View model backing the display.
 */
public final class DisplayViewModel extends BaseDisplayViewModel implements PlayerInstance.ReadyListener,
        AdEventListener, AdProgressListener, IndexedItemListener {

    public MutableLiveData<Boolean> visible;
    public MutableLiveData<Boolean> isAdPending;

    private ControlsEventDispatcher clickEventDispatcher;
    private final PlaylistDispatcher playlistEventDispatcher;
    private AdEventDispatcher adEventDispatcher;

    private PlayerInstance playerInstance;

    public DisplayViewModel(ControlsEventDispatcher controlsEvents,
                            ControlsEventDispatcher clickEventDispatcher,
                            PlaylistDispatcher playlistEventDispatcher,
                            AdEventDispatcher adEventDispatcher,
                            PlayerInstance playerInstance
    ) {
        super(controlsEvents);
        this.clickEventDispatcher = clickEventDispatcher;
        this.playlistEventDispatcher = playlistEventDispatcher;
        this.adEventDispatcher = adEventDispatcher;
        this.playerInstance = playerInstance;
        this.visible = new MutableLiveData<>();
        this.visible.setValue(true);
        // The LiveData is set to true here, and then the base UI visibility is set to false
        // separately. The two flags are independent.
        setUiVisible(false);
        this.isAdPending = new MutableLiveData<>();
        this.isAdPending.setValue(false);
        // The listeners are registered in the constructor rather than in a setup step. They are
        // removed in release, the only place that undoes them.
        playlistEventDispatcher.addListener(PlaylistEvent.PLAYLIST_ITEM, this);
        this.adEventDispatcher.addListener(AdEvent.AD_BREAK_START, this);
        this.adEventDispatcher.addListener(AdEvent.AD_BREAK_END, this);
    }

    @Override
    public void onPlaylistItem(IndexedItemEvent event) {
        // A new item or an ad event clears the pending-ad flag, while ad progress sets it. The
        // flag therefore reflects only the latest of these events.
        isAdPending.setValue(false);
    }

    @Override
    public void onAdProgress(AdProgressEvent event) {
        isAdPending.setValue(true);
    }

    @Override
    public void onAdEvent(AdEvent2 e) {
        isAdPending.setValue(false);
    }

    @Override
    public void onReady(PlayerInstance playerInstance) {
        this.playerInstance = playerInstance;
    }

    public void setVisible(boolean visible) {
        this.visible.setValue(visible);
    }

    public boolean isDisplayShown() {
        return displayShown;
    }

    public void onDisplayClicked() {
        DisplayClickEvent event = new DisplayClickEvent(playerInstance);
        // The click goes to both the shared controls dispatcher and the click dispatcher. After
        // release the click dispatcher is null, so this must not be called then.
        controlsEvents.dispatch(ControlsEvent.DISPLAY_CLICK, event);
        clickEventDispatcher.dispatch(ControlsEvent.DISPLAY_CLICK, event);
    }

    @Override
    public void release() {
        super.release();
        clickEventDispatcher = null;
        // The playlist dispatcher is final and stays referenced. Only the ad dispatcher and the
        // click dispatcher are cleared.
        playlistEventDispatcher.removeListener(PlaylistEvent.PLAYLIST_ITEM, this);
        adEventDispatcher.removeListener(AdEvent.AD_BREAK_START, this);
        adEventDispatcher.removeListener(AdEvent.AD_BREAK_END, this);
        adEventDispatcher = null;
        playerInstance = null;
    }
}
