/*
 * PlayerEventListener whose implementers receive DoubleEvent objects via onDoubleEvent.
 */
package app.events;

import app.event.DoubleEvent;
import app.event.PlayerEventListener;

public interface IndexChangeListener extends PlayerEventListener {
    void onDoubleEvent(DoubleEvent event);
}
