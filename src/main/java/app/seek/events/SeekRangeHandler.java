/*
 * Listener interface that receives SeekRangeEvent instances for the seekRange event.
 */
package app.seek.events;

import app.event.PlayerEventListener;

public interface SeekRangeHandler extends PlayerEventListener {
    void handleSeekRange(SeekRangeEvent seekRangeEvent);
}
