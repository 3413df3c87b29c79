package com.jwplayer.ui;

/**
 * Receives a changed boolean value.
 */
public interface BooleanListener {
  void onChanged(boolean b);
}
