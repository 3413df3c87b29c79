/*
 * PlayerEventListener whose implementers receive AdLoadEvent objects via onAdLoadEvent.
 */
package app.events;

import app.event.AdLoadEvent;
import app.event.PlayerEventListener;

public interface BreakListener extends PlayerEventListener {
    void onAdLoadEvent(AdLoadEvent adLoadEvent);
}
