/*
 * PlayerEventListener whose implementers receive NamedEvent objects via onNamedEvent.
 */
package app.events;

import app.event.NamedEvent;
import app.event.PlayerEventListener;

public interface NamedListener extends PlayerEventListener {
    void onNamedEvent(NamedEvent event);
}
