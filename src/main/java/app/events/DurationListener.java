/*
 * PlayerEventListener whose implementers receive BasicEvent objects via onBasicEvent.
 */
package app.events;

import app.event.BasicEvent;
import app.event.PlayerEventListener;

public interface DurationListener extends PlayerEventListener {
    void onBasicEvent(BasicEvent basicEvent);
}
