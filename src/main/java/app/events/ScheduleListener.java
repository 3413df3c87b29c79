/*
 * Receives VolumeEvent2 via onVolumeEvent, which overloads VolumeEventListener's VolumeEvent
 * method.
 */
package app.events;

import app.event.PlayerEventListener;
import app.event.VolumeEvent2;

public interface ScheduleListener extends PlayerEventListener {
    void onVolumeEvent(VolumeEvent2 event);
}
