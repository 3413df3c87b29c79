/*
 * Fills the base submenu's items and selected values from the entries and size events the audio
 * dispatcher sends, and clears them on a new playlist item. A user pick goes the other way, to the
 * player as an index into the current list. Its own menuVisible, true only with more than one
 * track, replaces the base visibility.
 */
package com.jwplayer.ui.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.ui.HideTimer;
import com.longtailvideo.jwplayer.core.PlayerApi;
import com.longtailvideo.jwplayer.core.bridge.dispatch.AudioTrackEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.core.events.AudioEvent;
import com.longtailvideo.jwplayer.core.events.PlaylistEvent;

import java.util.List;

import app.event.EntriesEvent;
import app.event.IndexedItemEvent;
import app.event.SizeEvent;
import app.events.EntriesListener;
import app.events.IndexedItemListener;
import app.events.ItemListener;
import app.media.source.SourceInfo;
import app.ui.config.PlayerConfig;
import player.api.ControlComponent;

/**
 * Audio tracks submenu: the audio tracks of the current item and the active one, as the audio
 * tracks and audio track changed events report them.
 */
public final class AudiotracksViewModel extends SubmenuViewModel<SourceInfo>
        implements EntriesListener, ItemListener, IndexedItemListener {

    private PlayerApi player;
    private AudioTrackEventDispatcher audioEvents;
    private PlaylistDispatcher playlistEvents;
    private final MutableLiveData<Boolean> menuVisible = new MutableLiveData<>(false);

    public AudiotracksViewModel(@NonNull PlayerApi player,
                                @NonNull AudioTrackEventDispatcher audioEvents,
                                @NonNull PlaylistDispatcher playlistEvents,
                                @NonNull ControlsEventDispatcher controlsEvents,
                                @NonNull HideTimer hideTimer) {
        super(controlsEvents, ControlComponent.SETTINGS_AUDIOTRACKS_SUBMENU, hideTimer);
        this.player = player;
        this.audioEvents = audioEvents;
        this.playlistEvents = playlistEvents;
    }

    /** The user picked a track: the player switches to it. */
    public void setAudioTrack(SourceInfo track) {
        super.selectItem(track);
        List<SourceInfo> tracks = items.getValue();
        if (track != null && tracks != null) {
            // The index follows the list's own equality; a track not in the list changes nothing
            // beyond the base selection.
            int index = tracks.indexOf(track);
            if (index >= 0) {
                // The player is told by index, so the position in items must match the player's
                // track order.
                player.setCurrentAudioTrack(index);
                selected.setValue(track);
            }
        }
    }

    /**
     * Out-of-range indexes and empty lists are ignored: index 2 with two tracks leaves the
     * selection as it was.
     */
    private void select(int index) {
        List<SourceInfo> tracks = items.getValue();
        if (tracks != null && index >= 0 && index < tracks.size()) {
            selected.setValue(tracks.get(index));
        }
    }

    @Override
    public void onEntriesEvent(EntriesEvent event) {
        items.setValue(event.getEntries());
        // The event's count is used as the index of the active track.
        select(event.getCount());
        // Example: one track hides the menu, two show it.
        menuVisible.setValue(event.getEntries().size() > 1);
    }

    @Override
    public void onSizeEvent(SizeEvent event) {
        // The size value is used as the active track index, through the same range check.
        select(event.getSize());
    }

    @Override
    public void onIndexedItemEvent(IndexedItemEvent event) {
        // A new playlist item clears the tracks and the selection until the next tracks arrive,
        // and hides the menu.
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
        // Registered per event type; removeListeners must undo each of these three.
        audioEvents.register(AudioEvent.AUDIO_TRACKS, this);
        audioEvents.register(AudioEvent.AUDIO_TRACK_CHANGED, this);
        playlistEvents.register(PlaylistEvent.PLAYLIST_ITEM, this);
        menuVisible.setValue(false);
        // Starts hidden: menuVisible and the base visibility both reset on each setup.
        setVisible(false);
    }

    @Override
    public void removeListeners() {
        super.removeListeners();
        audioEvents.unregister(AudioEvent.AUDIO_TRACKS, this);
        audioEvents.unregister(AudioEvent.AUDIO_TRACK_CHANGED, this);
        playlistEvents.unregister(PlaylistEvent.PLAYLIST_ITEM, this);
    }

    @Override
    public void release() {
        super.release();
        // Dropped after the base release; the model is not used again.
        player = null;
        audioEvents = null;
        playlistEvents = null;
    }
}
