/*
 * PlayerEventListener whose implementers receive IndexedItemEvent objects via onIndexedItemEvent.
 */
package app.events;

import app.event.IndexedItemEvent;
import app.event.PlayerEventListener;

public interface IndexedItemListener extends PlayerEventListener {
    void onIndexedItemEvent(IndexedItemEvent indexedItemEvent);
}
