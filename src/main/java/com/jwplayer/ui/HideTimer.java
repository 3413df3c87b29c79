package com.jwplayer.ui;

/**
 * An interface responsible for managing the UI hide timer.
 */
public interface HideTimer {
  /**
   * Cancels any hide that is pending.
   */
  void cancel();
  void schedule();
}
