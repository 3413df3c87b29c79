/*
 * Six player states; unlike PlaybackState, it has BUFFERING and no UNSET.
 */
package player.api;

public enum PlayerState {
    IDLE,
    BUFFERING,
    PLAYING,
    PAUSED,
    COMPLETE,
    ERROR
}
