/*
 * PlayerEventListener whose implementers receive PairEvent objects via onPairEvent.
 */
package app.events;

import app.event.PairEvent;
import app.event.PlayerEventListener;

public interface PairListener extends PlayerEventListener {
    void onPairEvent(PairEvent event);
}
