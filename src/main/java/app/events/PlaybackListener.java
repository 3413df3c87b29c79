/*
 * Receives RangeEvent2 via onRangeEvent, which overloads TextListener's RangeEvent method.
 */
package app.events;

import app.event.PlayerEventListener;
import app.event.RangeEvent2;

public interface PlaybackListener extends PlayerEventListener {
    void onRangeEvent(RangeEvent2 event);
}
