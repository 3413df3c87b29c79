/*
 * Delegates take one call: true to enter fullscreen, false to leave it.
 */
package com.jwplayer.pub.api.fullscreen.delegates;

/**
 * Moves the player view into fullscreen and back; there is one for each kind of container the
 * player view can sit in.
 */
public interface PlayerViewDelegate {
    void setFullscreen(boolean fullscreen);
}
