/*
 * PlayerEventListener whose implementers receive AdPlayEvent objects via onAdPlayEvent.
 */
package app.events;

import app.event.AdPlayEvent;
import app.event.PlayerEventListener;

public interface MuteListener extends PlayerEventListener {
    void onAdPlayEvent(AdPlayEvent adPlayEvent);
}
