/*
 * PlayerEventListener whose implementers receive StartEvent objects via onStartEvent.
 */
package app.events;

import app.event.PlayerEventListener;
import app.event.StartEvent;

public interface CountChangeListener extends PlayerEventListener {
    void onStartEvent(StartEvent event);
}
