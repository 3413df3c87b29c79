/*
 * Links a control bar to three shared helpers: the hide timer that fades the controls, the
 * visibility controller whose show and hide calls set uiVisible, and the ad state tracker's
 * playback state. A menu opening sets contentVisible false and holds the timer, and closing it
 * restarts the timer. The model joins the controller's listener list on initialize and leaves it
 * in removeListeners.
 */
package com.jwplayer.ui.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.ui.AdStateTracker;
import com.jwplayer.ui.BooleanListener;
import com.jwplayer.ui.ControlsVisibilityController;
import com.jwplayer.ui.HideTimer;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ControlsEventDispatcher;

import app.ui.config.PlayerConfig;
import player.api.PlaybackState;

/**
 * Common part of the bars and buttons that fade out while playing: they are shown and hidden by
 * the ControlsVisibilityController, follow the playback state the AdStateTracker keeps, and step
 * aside while a menu (settings, playlist) covers the player.
 */
public abstract class BaseControlBarViewModel extends BaseDisplayViewModel
        implements ControlsVisibilityController.VisibilityListener, BooleanListener {

    protected HideTimer hideTimer;
    protected AdStateTracker adStateTracker;
    protected ControlsVisibilityController controlsVisibility;

    /** Whether the content is shown, that is no menu covers the player. */
    protected final MutableLiveData<Boolean> contentVisible = new MutableLiveData<>(true);

    /** Set while an ad break has started and not yet ended. */
    protected boolean adPending;

    public BaseControlBarViewModel(@NonNull ControlsEventDispatcher controlsEvents,
                                   @NonNull HideTimer hideTimer,
                                   @NonNull AdStateTracker adStateTracker,
                                   @NonNull ControlsVisibilityController controlsVisibility) {
        super(controlsEvents);
        this.hideTimer = hideTimer;
        this.adStateTracker = adStateTracker;
        this.controlsVisibility = controlsVisibility;
    }

    /** The playback state as the ad state tracker reports it. */
    public LiveData<PlaybackState> getPlaybackState() {
        // Reads the tracker's live data directly, so every bar sees the same shared state.
        return adStateTracker.state;
    }

    /** A menu covering the player opened or closed: the hide timer waits while it is open. */
    public void setControlsVisible(boolean menuShown) {
        contentVisible.setValue(!menuShown);
        if (menuShown) {
            // While a menu is open the timer is stopped, so the bars do not fade behind it.
            hideTimer.cancel();
        } else {
            // Closing the menu starts a new countdown.
            hideTimer.schedule();
        }
    }

    /** The user interacted: the controls stay for a full hide delay from now. */
    protected void updateVisibility() {
        // Cancelling first drops the running countdown, so the delay counts from this touch rather
        // than from an earlier one.
        hideTimer.cancel();
        hideTimer.schedule();
    }

    @Override
    public void onChanged(boolean menuShown) {
        // The boolean from the listener is read as whether a menu is shown.
        setControlsVisible(menuShown);
    }

    @Override
    public void show() {
        // Show and hide only set the view's own state; visible is left alone.
        setUiVisible(true);
    }

    @Override
    public void hide() {
        setUiVisible(false);
    }

    @Override
    public void initialize(PlayerConfig config) {
        super.initialize(config);
        // The check keeps a repeat setup from adding this model twice and so getting each call
        // twice.
        if (!controlsVisibility.listeners.contains(this)) {
            controlsVisibility.listeners.add(this);
        }
    }

    @Override
    public void removeListeners() {
        super.removeListeners();
        controlsVisibility.listeners.remove(this);
    }

    @Override
    public void release() {
        super.release();
        hideTimer = null;
        adStateTracker = null;
        controlsVisibility = null;
    }
}
