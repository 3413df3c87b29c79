/*
 * PlayerEventListener whose implementers receive SizeEvent objects via onSizeEvent.
 */
package app.events;

import app.event.PlayerEventListener;
import app.event.SizeEvent;

public interface ItemListener extends PlayerEventListener {
    void onSizeEvent(SizeEvent event);
}
