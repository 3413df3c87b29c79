package com.jwplayer.ui;

/**
 * Possible states of a connection.
 */
public enum ConnectionState {
  CONNECTING,
  CONNECTED,
  ERROR,
  DISCONNECTED
}
