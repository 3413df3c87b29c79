/*
 * Seven playback states, starting with UNSET; ordinals follow declaration order.
 */
package player.api;

public enum PlaybackState {
    UNSET,
    IDLE,
    LOADING,
    PLAYING,
    PAUSED,
    ERROR,
    COMPLETE
}
