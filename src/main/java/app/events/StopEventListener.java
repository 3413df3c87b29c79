/*
 * PlayerEventListener whose implementers receive StopEvent objects via onStopEvent.
 */
package app.events;

import app.event.PlayerEventListener;
import app.event.StopEvent;

public interface StopEventListener extends PlayerEventListener {
    void onStopEvent(StopEvent stopEvent);
}
