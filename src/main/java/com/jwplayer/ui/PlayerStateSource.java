package com.jwplayer.ui;

import androidx.lifecycle.LiveData;

import player.api.ControlComponent;

/**
 * Exposes an observable Boolean visibility and a ControlComponent through two getters.
 */
public interface PlayerStateSource {
  LiveData<Boolean> getVisibility();

  ControlComponent getState();
}
