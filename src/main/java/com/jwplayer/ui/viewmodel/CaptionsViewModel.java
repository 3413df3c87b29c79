/*
 * Keeps the caption submenu's track list, selected track and menu visibility in LiveData, fed by
 * player events and by the user's picks. initialize registers this instance for captions list,
 * captions changed and playlist item events. A list event replaces the tracks, selects the
 * reported index and shows the menu only when more than one track exists. A change event moves the
 * selection, and a new playlist item clears all three values. setCaptionsTrack sends a user's
 * choice to the player as its position in the list.
 */
package com.jwplayer.ui.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.ui.HideTimer;
import com.longtailvideo.jwplayer.core.PlayerApi;
import com.longtailvideo.jwplayer.core.bridge.dispatch.CaptionsEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.core.events.CaptionsEvent;
import com.longtailvideo.jwplayer.core.events.PlaylistEvent;

import java.util.List;

import app.event.AdBreaksEvent;
import app.event.IndexedItemEvent;
import app.event.VolumeEvent2;
import app.events.IndexedItemListener;
import app.events.ScheduleListener;
import app.events.TimeListener;
import app.media.track.TextTrack;
import app.ui.config.PlayerConfig;
import player.api.ControlComponent;

/**
 * Captions submenu: the caption tracks of the current item (the first entry is "off") and the
 * active one, as the captions list and captions changed events report them.
 */
public final class CaptionsViewModel extends SubmenuViewModel<TextTrack>
        implements TimeListener, ScheduleListener, IndexedItemListener {

    /**
     * Cleared by release, so setCaptionsTrack must not run after it.
     */
    private PlayerApi player;
    private CaptionsEventDispatcher captionsEvents;
    private PlaylistDispatcher playlistEvents;
    /**
     * Starts false and is the value getVisibility exposes, kept apart from the visibility that
     * setVisible changes in the base class.
     */
    private final MutableLiveData<Boolean> menuVisible = new MutableLiveData<>(false);

    public CaptionsViewModel(@NonNull PlayerApi player,
                             @NonNull CaptionsEventDispatcher captionsEvents,
                             @NonNull PlaylistDispatcher playlistEvents,
                             @NonNull ControlsEventDispatcher controlsEvents,
                             @NonNull HideTimer hideTimer) {
        super(controlsEvents, ControlComponent.SETTINGS_CAPTIONS_SUBMENU, hideTimer);
        this.player = player;
        this.captionsEvents = captionsEvents;
        this.playlistEvents = playlistEvents;
    }

    /** The user picked a track: the player switches to it. */
    public void setCaptionsTrack(TextTrack track) {
        // The base selection runs first; the player is told only when the track is non-null and
        // found in the current items by equals.
        super.selectItem(track);
        List<TextTrack> tracks = items.getValue();
        if (track != null && tracks != null) {
            int index = tracks.indexOf(track);
            if (index >= 0) {
                // The player takes the list position, so with tracks [off, en, fr] picking fr
                // sends 2.
                player.setCurrentCaptions(index);
                selected.setValue(track);
            }
        }
    }

    /**
     * A null list, a negative index or one past the end leaves the selection unchanged, for
     * example index 3 with two tracks.
     */
    private void select(int index) {
        List<TextTrack> tracks = items.getValue();
        if (tracks != null && index >= 0 && index < tracks.size()) {
            selected.setValue(tracks.get(index));
        }
    }

    @Override
    public void onAdBreaksEvent(AdBreaksEvent event) {
        items.setValue(event.getAdBreaks());
        // The event's count is taken as the index of the active track; it is applied after items
        // so select can find it.
        select(event.getCount());
        // Only "off" means there is nothing to choose.
        menuVisible.setValue(event.getAdBreaks().size() > 1);
    }

    @Override
    public void onVolumeEvent(VolumeEvent2 event) {
        // The event's volume is taken as the new selected index.
        select(event.getVolume());
    }

    @Override
    public void onIndexedItemEvent(IndexedItemEvent event) {
        // A new playlist item drops the old tracks until the next list event arrives.
        items.setValue(null);
        selected.setValue(null);
        menuVisible.setValue(false);
    }

    @Override
    public LiveData<Boolean> getVisibility() {
        return menuVisible;
    }

    @Override
    public void initialize(PlayerConfig config) {
        super.initialize(config);
        // The same instance listens for all three event types, and removeListeners unregisters
        // each of them.
        captionsEvents.register(CaptionsEvent.CAPTIONS_LIST, this);
        captionsEvents.register(CaptionsEvent.CAPTIONS_CHANGED, this);
        playlistEvents.register(PlaylistEvent.PLAYLIST_ITEM, this);
        menuVisible.setValue(false);
        setVisible(false);
    }

    @Override
    public void removeListeners() {
        super.removeListeners();
        captionsEvents.unregister(CaptionsEvent.CAPTIONS_LIST, this);
        captionsEvents.unregister(CaptionsEvent.CAPTIONS_CHANGED, this);
        playlistEvents.unregister(PlaylistEvent.PLAYLIST_ITEM, this);
    }

    @Override
    public void release() {
        super.release();
        player = null;
        captionsEvents = null;
        playlistEvents = null;
    }
}
