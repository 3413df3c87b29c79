/*
 * PlayerEventListener whose implementers receive BoundsEvent objects via onBoundsEvent.
 */
package app.events;

import app.event.BoundsEvent;
import app.event.PlayerEventListener;

public interface BoundsListener extends PlayerEventListener {
    void onBoundsEvent(BoundsEvent boundsEvent);
}
