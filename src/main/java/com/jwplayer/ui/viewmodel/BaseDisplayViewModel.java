/*
 * Tracks setup through playerConfig: initialize stores it, and while it is non-null enable and
 * disable know that listeners are registered and must come off. Subclasses add their registrations
 * in initialize and undo them in removeListeners, calling super in both.
 */
package com.jwplayer.ui.viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.longtailvideo.jwplayer.core.bridge.dispatch.ControlsEventDispatcher;

import app.ui.config.PlayerConfig;

/**
 * Common state of a controls component's view model: whether its view is shown, whether the
 * component is enabled for the current item, and the setup / teardown steps the controller runs.
 */
public abstract class BaseDisplayViewModel {

    protected ControlsEventDispatcher controlsEvents;

    /** Whether the component is shown, as set through setVisible. */
    public MutableLiveData<Boolean> visible = new MutableLiveData<>(false);

    /** The view's own shown state, kept apart from visible. */
    protected final MutableLiveData<Boolean> uiVisible = new MutableLiveData<>(false);

    /** Whether the current item shows this component at all. */
    protected final MutableLiveData<Boolean> enabled = new MutableLiveData<>(true);

    @Nullable protected PlayerConfig playerConfig;

    public BaseDisplayViewModel(@NonNull ControlsEventDispatcher controlsEvents) {
        this.controlsEvents = controlsEvents;
    }

    public void setUiVisible(boolean visible) {
        uiVisible.setValue(visible);
    }

    public void setVisible(boolean visible) {
        this.visible.setValue(visible);
    }

    /** The view's own shown state (faded in or out), kept apart from visible. */
    public LiveData<Boolean> getUiVisible() {
        return uiVisible;
    }

    public LiveData<Boolean> getEnabled() {
        return enabled;
    }

    /** Turns the component on for the given setup config; a second setup first undoes the first. */
    public void enable(PlayerConfig config) {
        // Example: enabling with config A and then with config B removes A's listeners before
        // registering for B, so nothing is registered twice.
        if (playerConfig != null) {
            removeListeners();
        }
        // Enabled is set before initialize, so subclasses see the component on while they
        // register.
        enabled.setValue(true);
        initialize(config);
    }

    public void disable() {
        enabled.setValue(false);
        // Listeners come off only while a setup is active; on a model never set up, disable just
        // sets enabled to false.
        if (playerConfig != null) {
            removeListeners();
            playerConfig = null;
        }
    }

    /** Called with the setup config; subclasses register their listeners here. */
    public void initialize(PlayerConfig config) {
        // A subclass override must call this, or enable and disable will not see the setup.
        this.playerConfig = config;
    }

    /** Undoes what initialize registered. */
    public void removeListeners() {
    }

    /** Drops the references; the view model is not used afterwards. */
    public void release() {
        // Also clears playerConfig, so a later disable skips removeListeners.
        controlsEvents = null;
        playerConfig = null;
    }
}
