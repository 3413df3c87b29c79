/*
 * PlayerEventListener whose implementers receive TimeRangeEvent objects via onTimeRangeEvent.
 */
package app.events;

import app.event.PlayerEventListener;
import app.event.TimeRangeEvent;

public interface ResizeListener extends PlayerEventListener {
    void onTimeRangeEvent(TimeRangeEvent event);
}
