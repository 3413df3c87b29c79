/*
 * Receives ReadyEvent via onReadyEvent, which overloads StartupListener's ReadyEvent2 method.
 */
package app.events;

import app.event.PlayerEventListener;
import app.event.ReadyEvent;

public interface ReadyEventListener extends PlayerEventListener {
    void onReadyEvent(ReadyEvent readyEvent);
}
