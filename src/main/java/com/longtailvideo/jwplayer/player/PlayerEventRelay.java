package com.longtailvideo.jwplayer.player;

/**
 * Relays the player view's lifecycle and viewability to the core player. The relay's own body
 * works on the core player object, which is not in this source tree; only the viewability
 * callback that ViewableDispatcher implements is declared here.
 */
public class PlayerEventRelay {

    /**
     * Told whether the player view is currently viewable.
     */
    public interface ViewabilityListener {
        void setViewable(boolean viewable);
    }
}
