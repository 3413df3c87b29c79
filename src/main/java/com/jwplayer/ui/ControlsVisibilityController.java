/*
 * Decides when the registered VisibilityListeners are shown or hidden, based on playback,
 * playlist, ad, cast, drag and accessibility signals. Event callbacks update flags such as
 * isPlaying, isAdShowing and isCasting, and some notify the listeners at once. The timed path runs
 * through scheduleHide, which cancels any pending runnable and posts a new one on the handler
 * after hideDelayMs. The constructor applies the current accessibility state before subscribing,
 * and PrivateLifecycleObserverChh undoes the dispatcher and accessibility registrations on
 * destroy.
 */
package com.jwplayer.ui;

import android.os.Build;
import android.os.Handler;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.jwplayer.ui.viewmodel.ControlBarViewModel;

import app.event.AdProgressEvent;
import app.event.MuteEvent;
import app.event.PlayerErrorEvent;
import app.event.ReadyEvent;
import app.event.SourceEvent2;
import app.event.StopEvent;
import app.event.ToggleEvent;
import app.events.StopEventListener;
import app.events.AdListener2;
import app.events.MuteEventListener;
import app.events.ContentListener;
import app.events.ReadyEventListener;
import app.events.ItemsListener;
import app.events.MediaChangeListener;
import app.events.WriteListener;
import app.ads.AdClient;

import com.longtailvideo.jwplayer.core.bridge.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.CastEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaybackStateDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.core.events.AdEvent2;
import com.longtailvideo.jwplayer.core.events.CastEvent;
import com.longtailvideo.jwplayer.core.events.PlaybackEvent;
import com.longtailvideo.jwplayer.core.events.PlaylistEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The class that controls the visibility of the registered {@link VisibilityListener}s in the Ui.
 */
public final class ControlsVisibilityController implements AccessibilityManager.AccessibilityStateChangeListener,
    AdListener2, ContentListener, WriteListener, ItemsListener, MediaChangeListener, StopEventListener, MuteEventListener, ReadyEventListener, HideTimer {
  @NonNull
  AccessibilityManager accessibilityManager;
  /**
   * These dispatcher fields exist so PrivateLifecycleObserverChh can unregister from the same
   * instances.
   */
  PlaybackStateDispatcher playerEvents;
  PlaylistDispatcher playlistEvents;
  AdEventDispatcher adBreakEvents;
  CastEventDispatcher castEvents;

  private Runnable hideRunnable;
  private Handler handler;
  /**
   * Public and mutable; listeners are added directly and notified in list order.
   */
  public List<VisibilityListener> listeners = new ArrayList<>();

  boolean isPlaying;
  public boolean isCasting;
  public boolean isAdShowing;
  public boolean isDragging;
  public boolean isPaused;

  /**
   * Both timings are static, so they are shared by every instance; an accessibility change seen by
   * one controller changes the hide delay for all of them.
   */
  private static int accessibleTimeoutMs = 5000;
  private static int hideDelayMs = 2000;

  public ControlsVisibilityController(@NonNull Lifecycle lifecycle, @NonNull Handler handler, @NonNull PlaybackStateDispatcher playbackStateDispatcher, @NonNull PlaylistDispatcher playlistDispatcher, @NonNull AdEventDispatcher adEventDispatcher, @NonNull CastEventDispatcher castEventDispatcher, @NonNull AccessibilityManager accessibilityManager) {
    this.handler = handler;
    this.playerEvents = playbackStateDispatcher;
    this.playlistEvents = playlistDispatcher;
    this.adBreakEvents = adEventDispatcher;
    this.castEvents = castEventDispatcher;
    this.accessibilityManager = accessibilityManager;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      // On Android 10 and later, the system may replace the 5000 ms default with the user's
      // preferred timeout for content with icons and controls. A later instance passes in the
      // value that was already adjusted.
      accessibleTimeoutMs = accessibilityManager.getRecommendedTimeoutMillis(accessibleTimeoutMs, AccessibilityManager.FLAG_CONTENT_ICONS | AccessibilityManager.FLAG_CONTENT_CONTROLS);
    }
    // The observer registers itself with the lifecycle; its constructor needs no stored reference
    // here.
    new PrivateLifecycleObserverChh(lifecycle, this);
    // Applied once before subscribing, so hideDelayMs is correct even if accessibility never
    // changes.
    onAccessibilityStateChanged(this.accessibilityManager.isEnabled());
    this.accessibilityManager.addAccessibilityStateChangeListener(this);

    playbackStateDispatcher.register(PlaybackEvent.PLAY, this);
    playbackStateDispatcher.register(PlaybackEvent.ERROR, this);
    playbackStateDispatcher.register(PlaybackEvent.PAUSE, this);
    playbackStateDispatcher.register(PlaybackEvent.IDLE, this);
    playlistDispatcher.register(PlaylistEvent.PLAYLIST_COMPLETE, this);
    adEventDispatcher.register(AdEvent2.AD_BREAK_START, this);
    adEventDispatcher.register(AdEvent2.AD_BREAK_END, this);
    castEvents.register(CastEvent.CAST, this);
  }

  public final void setDragging(boolean isDragging) {
    this.isDragging = isDragging;
    updateDragState(isDragging);
  }

  /**
   * Does not set isDragging; only setDragging sets it, and hideControls reads that field. Starting
   * a drag cancels the timer and hides every listener at once, and ending it restarts the full
   * delay.
   */
  public final void updateDragState(boolean isDragging) {
    if (!isDragging) {
      scheduleHide();
    } else {
      cancelHide();
      for (final VisibilityListener listener : listeners) {
        listener.hide();
      }
    }
  }

  @Override
  public final void onAccessibilityStateChanged(boolean enabled) {
    // Enabled means the accessible timeout is used; disabled restores the 2000 ms default.
    if (enabled) {
      hideDelayMs = accessibleTimeoutMs;
    } else {
      hideDelayMs = 2000;
    }
  }

  @Override
  public final void cancel() {
    cancelHide();
  }

  public final void cancelHide() {
    // hideRunnable stays set after removal; removing a runnable that has already run has no
    // effect.
    if (hideRunnable != null) {
      handler.removeCallbacks(hideRunnable);
    }
  }

  @Override
  public final void schedule() {
    scheduleHide();
  }

  private void scheduleHide() {
    // Cancelling first keeps at most one hide pending, and each call restarts the full delay. For
    // example, calls at 0 ms and 1500 ms with a 2000 ms delay give a single run at 3500 ms.
    cancelHide();
    hideRunnable = () -> hideControls();
    handler.postDelayed(hideRunnable, hideDelayMs);
  }

  private void hideControls() {
    // Acts only when playing and not dragging, paused or showing an ad; while casting,
    // ControlBarViewModel listeners are skipped.
    if (isPlaying && !isDragging && !isPaused && !isAdShowing) {
      for (final VisibilityListener listener : listeners) {
        if (!isCasting || !(listener instanceof ControlBarViewModel)) listener.show();
      }
    }
  }

  public final void setAdShowing(boolean showing) {
    isAdShowing = showing;
    // An ad starting hides every listener at once, and an ad ending restarts the timer.
    if (showing) {
      for (final VisibilityListener listener : listeners) {
        listener.hide();
      }
    } else {
      scheduleHide();
    }
  }

  public final void setCasting(boolean isCasting) {
    this.isCasting = isCasting;
    if (isCasting) {
      for (final VisibilityListener listener : listeners) {
        // While casting, only ControlBarViewModel listeners are hidden, unless an ad is showing,
        // in which case all of them are.
        if (listener instanceof ControlBarViewModel || isAdShowing) listener.hide();
      }
    } else {
      scheduleHide();
    }
  }

  @Override
  public final void onMuteEvent(MuteEvent event) {
    isPlaying = true;
  }

  @Override
  public final void onToggleEvent(ToggleEvent event) {
    // The toggle's enabled value is used as the ad-showing state.
    setAdShowing(event.getEnabled());
  }

  @Override
  public final void onStopEvent(StopEvent event) {
    isPlaying = false;
    // Listeners are hidden only while casting or showing an ad; otherwise just isPlaying is
    // cleared.
    if (isCasting || isAdShowing) {
      for (VisibilityListener listener : listeners) {
        listener.hide();
      }
    }
  }

  @Override
  public final void onSourceEvent(SourceEvent2 event) {
    isPlaying = false;
    if (isCasting || isAdShowing) {
      for (VisibilityListener listener : listeners) {
        // While casting with no ad, ControlBarViewModel listeners are left alone; with an ad
        // showing, every listener is hidden.
        if (!isAdShowing) {
          if (listener instanceof ControlBarViewModel) {
            continue;
          }
        }
        listener.hide();
      }
    }
  }

  @Override
  public final void onReadyEvent(ReadyEvent event) {
    isPlaying = false;
    if (isCasting || isAdShowing) {
      for (VisibilityListener listener : listeners) {
        listener.hide();
      }
    }
  }

  @Override
  public final void onPlayerErrorEvent(PlayerErrorEvent event) {
    isPlaying = false;
    // Unlike the other stop-type callbacks, this one calls show() on every listener while casting
    // or showing an ad.
    if (isCasting || isAdShowing) {
      for (final VisibilityListener listener : listeners) {
        listener.show();
      }
    }
  }

  @Override
  public final void onAdEvent(app.event.AdEvent2 event) {
    isPlaying = true;
    // Only IMA ads notify listeners; ads from other clients only set isPlaying.
    if (event.getType() == AdClient.IMA) {
      for (VisibilityListener listener : listeners) {
        listener.hide();
      }
    }
  }

  @Override
  public final void onAdProgressEvent(AdProgressEvent event) {
    isPlaying = true;
    if (event.getType() == AdClient.IMA) {
      for (final VisibilityListener listener : listeners) {
        listener.show();
      }
    }
  }

  /**
   * ControlBarViewModel implementations get special treatment through the instanceof checks above.
   */
  public interface VisibilityListener {
    void show();
    void hide();
  }
}
