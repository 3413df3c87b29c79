/*
 * Keeps a LiveData playback state and an inAdBreak flag that player callbacks update. The
 * constructor seeds the state with UNSET and registers this object with four dispatchers. After
 * that, each callback overwrites the state or the flag with a fixed value, without looking at the
 * previous one. Updates go through setValue, so the callbacks must arrive on the main thread, as
 * LiveData requires.
 */
package com.jwplayer.ui;

import androidx.lifecycle.MutableLiveData;

import com.longtailvideo.jwplayer.core.bridge.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaybackStateDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ReadyEventDispatcher;
import com.longtailvideo.jwplayer.core.events.AdEvent2;
import com.longtailvideo.jwplayer.core.events.PlaybackEvent;
import com.longtailvideo.jwplayer.core.events.PlaylistEvent;
import com.longtailvideo.jwplayer.core.events.SetupEvent;

import player.api.PlaybackState;
import app.event.AdProgressEvent;
import app.event.IndexedItemEvent;
import app.event.MuteEvent;
import app.event.PlayerErrorEvent;
import app.event.ReadyEvent;
import app.event.SeekEvent;
import app.event.SourceEvent2;
import app.event.StopEvent;
import app.event.TrackChangeEvent;
import app.events.StopEventListener;
import app.events.AdListener2;
import app.events.MuteEventListener;
import app.events.ContentListener;
import app.events.ReadyEventListener;
import app.events.IndexedItemListener;
import app.events.ItemsListener;
import app.events.MediaChangeListener;
import app.events.SizeListener;
import app.events.TrackChangeListener;
import app.seek.events.SeekCompletionListener;

/**
 * Tracks the playback state and whether an ad break is in progress.
 */
public final class AdStateTracker implements SeekCompletionListener, AdListener2, ContentListener, SizeListener, ItemsListener, MediaChangeListener, StopEventListener, MuteEventListener, ReadyEventListener, IndexedItemListener, TrackChangeListener {
  /**
   * Starts false; only onAdProgressEvent sets it, while onComplete, onAdEvent and
   * onIndexedItemEvent clear it.
   */
  public boolean inAdBreak;
  /**
   * Observers read the latest state here; it holds UNSET until the first callback.
   */
  public MutableLiveData<PlaybackState> state;

  public AdStateTracker(ReadyEventDispatcher readyDispatcher, PlaybackStateDispatcher playbackDispatcher, PlaylistDispatcher playlistDispatcher, AdEventDispatcher adDispatcher) {
    state = new MutableLiveData<>();
    // Seeded before any registration, so an observer attached right after construction sees UNSET
    // rather than null.
    state.setValue(PlaybackState.UNSET);

    // Eleven event types across four dispatchers are registered to this one object; each
    // dispatcher routes a type to the matching listener method.
    readyDispatcher.register(SetupEvent.SETUP_ERROR, this);
    readyDispatcher.register(SetupEvent.SETUP, this);
    playbackDispatcher.register(PlaybackEvent.ERROR, this);
    playbackDispatcher.register(PlaybackEvent.PLAY, this);
    playbackDispatcher.register(PlaybackEvent.PAUSE, this);
    playbackDispatcher.register(PlaybackEvent.IDLE, this);
    playbackDispatcher.register(PlaybackEvent.BUFFER, this);
    playlistDispatcher.register(PlaylistEvent.PLAYLIST_ITEM, this);
    playlistDispatcher.register(PlaylistEvent.PLAYLIST_COMPLETE, this);
    adDispatcher.register(AdEvent2.AD_BREAK_START, this);
    adDispatcher.register(AdEvent2.AD_BREAK_END, this);
  }

  @Override
  public final void onComplete() {
    state.setValue(PlaybackState.IDLE);
    // For example, a progress callback followed by this one leaves inAdBreak false and the state
    // IDLE.
    inAdBreak = false;
  }

  @Override
  public final void onAdEvent(app.event.AdEvent2 adPlaybackEvent) {
    inAdBreak = false;
    state.setValue(PlaybackState.PLAYING);
  }

  @Override
  public final void onSourceEvent(SourceEvent2 sourceEvent2) {
    state.setValue(PlaybackState.IDLE);
  }

  @Override
  public final void onReadyEvent(ReadyEvent readyEvent) {
    state.setValue(PlaybackState.COMPLETE);
  }

  @Override
  public final void onIndexedItemEvent(IndexedItemEvent indexedItemEvent) {
    inAdBreak = false;
  }

  @Override
  public final void onTrackChangeEvent(TrackChangeEvent trackChangeEvent) {
    state.setValue(PlaybackState.ERROR);
  }

  @Override
  public final void onMuteEvent(MuteEvent muteEvent) {
    state.setValue(PlaybackState.PLAYING);
  }

  @Override
  public final void onStopEvent(StopEvent stopEvent) {
    state.setValue(PlaybackState.PAUSED);
  }

  @Override
  public final void onPlayerErrorEvent(PlayerErrorEvent playerErrorEvent) {
    state.setValue(PlaybackState.ERROR);
  }

  @Override
  public final void onSeekEvent(SeekEvent seekEvent) {
    state.setValue(PlaybackState.LOADING);
  }

  @Override
  public final void onAdProgressEvent(AdProgressEvent adProgressEvent) {
    // Only this callback sets the flag to true; it does not touch the state.
    inAdBreak = true;
  }
}
