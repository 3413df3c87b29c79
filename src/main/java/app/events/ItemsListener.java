/*
 * PlayerEventListener whose implementers receive PlayerErrorEvent objects via onPlayerErrorEvent.
 */
package app.events;

import app.event.PlayerErrorEvent;
import app.event.PlayerEventListener;

public interface ItemsListener extends PlayerEventListener {
    void onPlayerErrorEvent(PlayerErrorEvent event);
}
