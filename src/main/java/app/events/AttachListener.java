/*
 * PlayerEventListener whose implementers receive PauseEvent objects via onPauseEvent.
 */
package app.events;

import app.event.PauseEvent;
import app.event.PlayerEventListener;

public interface AttachListener extends PlayerEventListener {
    void onPauseEvent(PauseEvent pauseEvent);
}
