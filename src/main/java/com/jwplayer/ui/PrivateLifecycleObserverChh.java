/*
 * Ties a ControlsVisibilityController's subscriptions to a Lifecycle. The constructor adds this
 * observer, and on ON_DESTROY it unregisters the owner from the same eight event types its
 * constructor registered for. It then removes the owner as an accessibility state listener.
 */
package com.jwplayer.ui;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.longtailvideo.jwplayer.core.bridge.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.CastEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaybackStateDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.core.events.AdEvent2;
import com.longtailvideo.jwplayer.core.events.CastEvent;
import com.longtailvideo.jwplayer.core.events.PlaybackEvent;
import com.longtailvideo.jwplayer.core.events.PlaylistEvent;

/** Lifecycle events specific to {@link ControlsVisibilityController}. */
public class PrivateLifecycleObserverChh implements LifecycleObserver {
  /**
   * Kept only so the destroy handler can reach the owner's dispatchers and accessibility manager.
   */
  private ControlsVisibilityController owner;

  public PrivateLifecycleObserverChh(Lifecycle lifecycle, ControlsVisibilityController owner) {
    this.owner = owner;
    lifecycle.addObserver(this);
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  private void handleLifecycleDestroy() {
    // The dispatchers are read from the owner's fields, so they must still be the instances used
    // at registration; each unregister call here matches one register call in the owner's
    // constructor.
    PlaybackStateDispatcher pe = owner.playerEvents;
    pe.unregister(PlaybackEvent.PLAY, owner);
    pe.unregister(PlaybackEvent.ERROR, owner);
    pe.unregister(PlaybackEvent.PAUSE, owner);
    pe.unregister(PlaybackEvent.IDLE, owner);

    PlaylistDispatcher pl = owner.playlistEvents;
    pl.unregister(PlaylistEvent.PLAYLIST_COMPLETE, owner);

    AdEventDispatcher ab = owner.adBreakEvents;
    ab.unregister(AdEvent2.AD_BREAK_START, owner);
    ab.unregister(AdEvent2.AD_BREAK_END, owner);

    CastEventDispatcher ce = owner.castEvents;
    ce.unregister(CastEvent.CAST, owner);

    // Matches the owner's addAccessibilityStateChangeListener call, so the manager stops calling
    // back after destroy.
    owner.accessibilityManager.removeAccessibilityStateChangeListener(owner);
  }
}
