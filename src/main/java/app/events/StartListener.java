/*
 * PlayerEventListener whose implementers receive VideoSizeEvent objects via onVideoSizeEvent.
 */
package app.events;

import app.event.PlayerEventListener;
import app.event.VideoSizeEvent;

public interface StartListener extends PlayerEventListener {
    void onVideoSizeEvent(VideoSizeEvent videoSizeEvent);
}
