/*
 * PlayerEventListener whose implementers receive ActiveStateEvent objects via onActiveStateEvent.
 */
package app.events;

import app.event.ActiveStateEvent;
import app.event.PlayerEventListener;

public interface IndexListener extends PlayerEventListener {
    void onActiveStateEvent(ActiveStateEvent event);
}
