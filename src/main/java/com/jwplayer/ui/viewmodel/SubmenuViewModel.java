/*
 * Base for a settings submenu's state: the list of choices and the current choice, exposed as
 * LiveData. It also reports its control component as its player state. Selecting a choice restarts
 * the shared hide timer. After release the timer is dropped, so selection no longer touches it.
 */
package com.jwplayer.ui.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.ui.HideTimer;
import com.jwplayer.ui.PlayerStateSource;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ControlsEventDispatcher;

import java.util.List;

import player.api.ControlComponent;

/**
 * A settings submenu: a list of choices and the one selected. Choosing restarts the controls'
 * hide timer, since the user is still interacting.
 *
 * @param <T> the type of the choices
 */
public abstract class SubmenuViewModel<T> extends BaseDisplayViewModel implements PlayerStateSource {

    protected final ControlComponent component;
    /**
     * Not final because release clears it.
     */
    protected HideTimer hideTimer;

    public final MutableLiveData<List<T>> items = new MutableLiveData<>();
    public final MutableLiveData<T> selected = new MutableLiveData<>();

    public SubmenuViewModel(@NonNull ControlsEventDispatcher controlsEvents,
                            @NonNull ControlComponent component,
                            @NonNull HideTimer hideTimer) {
        super(controlsEvents);
        this.component = component;
        this.hideTimer = hideTimer;
    }

    /** The user picked an item. */
    public void selectItem(T item) {
        // After release the timer is null and the restart is skipped.
        if (hideTimer != null) {
            // Cancelling before scheduling starts the countdown afresh instead of adding a second
            // one.
            hideTimer.cancel();
            hideTimer.schedule();
        }
    }

    /**
     * Views get the read-only LiveData type, so only subclasses and this class set the values.
     */
    public LiveData<List<T>> getItems() {
        return items;
    }

    public LiveData<T> getSelection() {
        return selected;
    }

    @Override
    public abstract LiveData<Boolean> getVisibility();

    @Override
    public ControlComponent getState() {
        return component;
    }

    @Override
    public void release() {
        super.release();
        hideTimer = null;
    }
}
