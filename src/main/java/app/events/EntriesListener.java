/*
 * PlayerEventListener whose implementers receive EntriesEvent objects via onEntriesEvent.
 */
package app.events;

import app.event.EntriesEvent;
import app.event.PlayerEventListener;

public interface EntriesListener extends PlayerEventListener {
    void onEntriesEvent(EntriesEvent entriesEvent);
}
