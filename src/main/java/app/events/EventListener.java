/*
 * Player event listener that also receives a VisibleEvent through setEventListener.
 */
package app.events;

import app.event.PlayerEventListener;
import app.event.VisibleEvent;

public interface EventListener extends PlayerEventListener {
    void setEventListener(VisibleEvent event);
}
