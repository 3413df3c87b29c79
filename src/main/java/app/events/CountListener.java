/*
 * Receives ToggleEvent2 via onToggleEvent, which overloads WriteListener's ToggleEvent method.
 */
package app.events;

import app.event.PlayerEventListener;
import app.event.ToggleEvent2;

public interface CountListener extends PlayerEventListener {
    void onToggleEvent(ToggleEvent2 event);
}
