/*
 * PlayerEventListener whose implementers receive DurationEvent objects via onDurationEvent.
 */
package app.events;

import app.event.DurationEvent;
import app.event.PlayerEventListener;

public interface SeekListener extends PlayerEventListener {
    void onDurationEvent(DurationEvent durationEvent);
}
