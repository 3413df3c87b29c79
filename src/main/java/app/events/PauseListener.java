/*
 * PlayerEventListener whose implementers receive AdRequestedEvent objects via onAdRequestedEvent.
 */
package app.events;

import app.event.AdRequestedEvent;
import app.event.PlayerEventListener;

public interface PauseListener extends PlayerEventListener {
    void onAdRequestedEvent(AdRequestedEvent adRequestedEvent);
}
