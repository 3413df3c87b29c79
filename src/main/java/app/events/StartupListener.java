/*
 * PlayerEventListener whose implementers receive ReadyEvent2 objects via onReadyEvent.
 */
package app.events;

import app.event.PlayerEventListener;
import app.event.ReadyEvent2;

public interface StartupListener extends PlayerEventListener {
    void onReadyEvent(ReadyEvent2 event);
}
