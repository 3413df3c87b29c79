/*
 * Pauses and resumes ad tracking as the host lifecycle pauses and resumes, acting only while the
 * controller has a tracker and a stream player and is inside an ad break. On pause it stops
 * progress tracking and sends a synthetic PAUSED event through the controller. On resume it
 * restarts the provider and the ExoPlayer, sends a synthetic RESUMED event and turns progress
 * tracking back on.
 */
package com.longtailvideo.jwplayer.ima.dai;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class PrivateLifecycleObserverDc implements LifecycleObserver {

    private StreamAdController adController;

    public PrivateLifecycleObserverDc(@NonNull Lifecycle lifecycle, @NonNull StreamAdController streamAdController) {
        this.adController = streamAdController;
        // The observer registers itself, so creating it is enough to start receiving lifecycle
        // events.
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    private void handleLifecyclePause() {
        StreamAdController streamAdController = this.adController;
        if (streamAdController.adTracker == null || streamAdController.videoStreamPlayer == null || !streamAdController.inAdBreak) {
            return;
        }
        DaiAdTracker adTracker = streamAdController.adTracker;
        // Cleared before the event is sent, so no AD_PROGRESS is tracked between the pause and its
        // report.
        adTracker.playing = false;
        streamAdController.onAdEvent(new PausedAdEvent(streamAdController));
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    private void handleLifecycleResume() {
        StreamAdController streamAdController = this.adController;
        if (streamAdController.adTracker == null || streamAdController.videoStreamPlayer == null || !streamAdController.inAdBreak) {
            return;
        }
        DaiStreamPlayer daiStreamPlayer = streamAdController.videoStreamPlayer;
        // Needs both playerControls and contentPlayer to be set, which happens once an
        // ExoMediaPlayer provider has become active.
        daiStreamPlayer.playerControls.play();
        daiStreamPlayer.contentPlayer.setPlayWhenReady(true);
        streamAdController.onAdEvent(new ResumedAdEvent(streamAdController));
        streamAdController.adTracker.playing = true;
    }
}
