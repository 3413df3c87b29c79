/*
 * Keeps a snapshot of the player that other classes read instead of asking the page. observe
 * registers it with the primary dispatchers, and each callback overwrites the field its event
 * concerns. Most fields are volatile, so a read on another thread sees the latest write. The list
 * fields are replaced with fresh copies rather than changed in place. The core factory seeds the
 * first playlist item before any event arrives, and setupConfig is written by the core player's
 * loadItem.
 */
package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.core.bridge.EventDispatchers;
import com.longtailvideo.jwplayer.core.events.CaptionsEvent;
import com.longtailvideo.jwplayer.core.events.FullscreenEvent;
import com.longtailvideo.jwplayer.core.events.PlaybackEvent;
import com.longtailvideo.jwplayer.core.events.PlaylistEvent;
import com.longtailvideo.jwplayer.core.events.SeekEvent;
import com.longtailvideo.jwplayer.core.events.VolumeEvent;

import app.event.AdBreaksEvent;
import app.event.CompleteEvent;
import app.event.FlagEvent;
import app.event.IndexedItemEvent;
import app.event.MuteEvent;
import app.event.RangeEvent2;
import app.event.SourceEvent2;
import app.event.StopEvent;
import app.event.VisibleEvent;
import app.events.CompleteListener;
import app.events.EventListener;
import app.events.IndexedItemListener;
import app.events.ItemsChangeListener;
import app.events.MediaChangeListener;
import app.events.MediaListener;
import app.events.MuteEventListener;
import app.events.PlaybackListener;
import app.events.SizeListener;
import app.events.StopEventListener;
import app.events.TimeListener;
import app.media.track.TextTrack;
import app.playlist.PlaylistItem;
import player.api.PlayerState;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's current state as the web player reports it: playback state, position, duration,
 * playlist and index, fullscreen, mute, and the setup config last loaded. It keeps itself up to
 * date by listening to the primary dispatchers; the core player, the providers, the facade and
 * the PiP controller read it.
 */
public final class PlaybackState implements MuteEventListener, StopEventListener, SizeListener,
        MediaChangeListener, CompleteListener, PlaybackListener, ItemsChangeListener,
        IndexedItemListener, MediaListener, EventListener, TimeListener {

    /**
     * Starts as IDLE and changes only through the event callbacks below.
     */
    public volatile PlayerState state = PlayerState.IDLE;
    /**
     * Position and duration are in seconds, as rewind's ten-second step and CueHandler's
     * conversion to milliseconds assume. Duration stays 0 until the first range event.
     */
    public volatile double position;
    public volatile double duration;
    public volatile int playlistIndex;
    public volatile boolean fullscreen;
    public volatile boolean muted;
    /**
     * Set through setAutoPlay; nothing in this class reads it.
     */
    public volatile boolean autoPlay;
    /** Whether the controls are shown; the PiP controller hides them while in picture-in-picture. */
    public volatile boolean uiVisible = true;
    /** The setup config last loaded into the player. */
    public app.ui.config.PlayerConfig setupConfig;
    /** The caption tracks of the current item. */
    public List<TextTrack> playlist = new ArrayList<>();
    /** The items of the current playlist. */
    public List<PlaylistItem> uiComponents = new ArrayList<>();

    public PlaybackState() {
    }

    /** Registers this state with the dispatchers whose events change it. */
    public final void observe(EventDispatchers dispatchers) {
        dispatchers.playbackDispatcher.register(PlaybackEvent.PLAY, this);
        dispatchers.playbackDispatcher.register(PlaybackEvent.PAUSE, this);
        dispatchers.playbackDispatcher.register(PlaybackEvent.BUFFER, this);
        dispatchers.playbackDispatcher.register(PlaybackEvent.IDLE, this);
        dispatchers.playbackDispatcher.register(PlaybackEvent.COMPLETE, this);
        dispatchers.timeDispatcher.register(SeekEvent.TIME, this);
        dispatchers.fullscreenDispatcher.register(FullscreenEvent.FULLSCREEN, this);
        dispatchers.playlistDispatcher.register(PlaylistEvent.PLAYLIST, this);
        dispatchers.playlistDispatcher.register(PlaylistEvent.PLAYLIST_ITEM, this);
        dispatchers.volumeDispatcher.register(VolumeEvent.MUTE, this);
        dispatchers.captionsDispatcher.register(CaptionsEvent.CAPTIONS_LIST, this);
    }

    public final PlayerState getState() {
        return state;
    }

    public final void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public final void setUiVisible(boolean visible) {
        this.uiVisible = visible;
    }

    @Override
    public final void onMuteEvent(MuteEvent muteEvent) {
        state = PlayerState.PLAYING;
    }

    @Override
    public final void onStopEvent(StopEvent stopEvent) {
        state = PlayerState.PAUSED;
    }

    @Override
    public final void onSeekEvent(app.event.SeekEvent event) {
        state = PlayerState.BUFFERING;
    }

    @Override
    public final void onSourceEvent(SourceEvent2 event) {
        state = PlayerState.IDLE;
    }

    @Override
    public final void onCompleteEvent(CompleteEvent completeEvent) {
        state = PlayerState.COMPLETE;
    }

    @Override
    public final void onRangeEvent(RangeEvent2 event) {
        // The range's start and end become position and duration, the values that CueHandler and
        // rewind read.
        position = event.getStart();
        duration = event.getEnd();
    }

    @Override
    public final void onFlagEvent(FlagEvent event) {
        fullscreen = event.getEnabled();
    }

    @Override
    public final void onIndexedItemEvent(IndexedItemEvent indexedItemEvent) {
        playlistIndex = indexedItemEvent.getIndex();
        // A new item's position starts at 0 and stays there until its first range event.
        position = 0;
    }

    @Override
    public final void onPlaylistEvent(app.event.PlaylistEvent event) {
        // The list is copied, so the event's own list can't change this state later. It is
        // replaced whole, so a reader still holding the old list sees it unchanged.
        uiComponents = new ArrayList<>(event.getPlaylist());
    }

    @Override
    public final void setEventListener(VisibleEvent event) {
        muted = event.getVisible();
    }

    @Override
    public final void onAdBreaksEvent(AdBreaksEvent event) {
        // Also replaced with a fresh copy rather than changed in place.
        playlist = new ArrayList<>(event.getAdBreaks());
    }
}
