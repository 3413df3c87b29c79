/*
 * PlayerEventListener whose implementers receive VisibilityEvent objects via onVisibilityEvent.
 */
package app.events;

import app.event.PlayerEventListener;
import app.event.VisibilityEvent;

public interface ModeListener extends PlayerEventListener {
    void onVisibilityEvent(VisibilityEvent event);
}
