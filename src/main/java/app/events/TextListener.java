/*
 * PlayerEventListener whose implementers receive RangeEvent objects via onRangeEvent.
 */
package app.events;

import app.event.PlayerEventListener;
import app.event.RangeEvent;

public interface TextListener extends PlayerEventListener {
    void onRangeEvent(RangeEvent event);
}
