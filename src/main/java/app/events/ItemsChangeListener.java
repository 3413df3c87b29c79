/*
 * PlayerEventListener whose implementers receive FlagEvent objects via onFlagEvent.
 */
package app.events;

import app.event.FlagEvent;
import app.event.PlayerEventListener;

public interface ItemsChangeListener extends PlayerEventListener {
    void onFlagEvent(FlagEvent event);
}
