/*
 * A one-method contract: resolveGroup takes a bitrate and returns the group it belongs to.
 */
package com.longtailvideo.jwplayer.player;

/**
 * Finds the bitrate group of a quality level that arrives without one (group -1), from the
 * tracks the active provider knows.
 */
public interface BitrateGroupResolver {
    int resolveGroup(int bitrate);
}
