/*
 * PlayerEventListener whose implementers receive AdContentEvent objects via onAdContentEvent.
 */
package app.events;

import app.event.AdContentEvent;
import app.event.PlayerEventListener;

public interface TimeRangeListener extends PlayerEventListener {
    void onAdContentEvent(AdContentEvent event);
}
