/*
 * PlayerEventListener whose implementers receive ItemsEvent objects via onItemsEvent.
 */
package app.events;

import app.event.ItemsEvent;
import app.event.PlayerEventListener;

public interface ListListener extends PlayerEventListener {
    void onItemsEvent(ItemsEvent itemsEvent);
}
