/*
 * PlayerEventListener whose implementers receive ScheduleEvent objects via onScheduleEvent.
 */
package app.events;

import app.event.PlayerEventListener;
import app.event.ScheduleEvent;

public interface ErrorListener extends PlayerEventListener {
    void onScheduleEvent(ScheduleEvent event);
}
