/*
 * PlayerEventListener whose implementers receive ToggleEvent objects via onToggleEvent.
 */
package app.events;

import app.event.PlayerEventListener;
import app.event.ToggleEvent;

public interface WriteListener extends PlayerEventListener {
    void onToggleEvent(ToggleEvent toggleEvent);
}
