/*
 * PlayerEventListener whose implementers receive TimeEvent objects via onTimeEvent.
 */
package app.events;

import app.event.PlayerEventListener;
import app.event.TimeEvent;

public interface TimeEventListener extends PlayerEventListener {
    void onTimeEvent(TimeEvent timeEvent);
}
