package com.jwplayer.ui;

/**
 * Contract for control views that ControlsPresenter attaches to a registry or detaches.
 */
public interface UiComponent {
  void detach();
  void attach(ControlsRegistry registry);
  boolean isAttached();
}
