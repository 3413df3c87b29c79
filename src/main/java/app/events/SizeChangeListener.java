/*
 * PlayerEventListener whose implementers receive CountEvent objects via onCountEvent.
 */
package app.events;

import app.event.CountEvent;
import app.event.PlayerEventListener;

public interface SizeChangeListener extends PlayerEventListener {
    void onCountEvent(CountEvent event);
}
