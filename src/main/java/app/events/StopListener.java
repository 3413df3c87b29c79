/*
 * PlayerEventListener whose implementers receive AdPodStartEvent objects via onAdPodStartEvent.
 */
package app.events;

import app.event.AdPodStartEvent;
import app.event.PlayerEventListener;

public interface StopListener extends PlayerEventListener {
    void onAdPodStartEvent(AdPodStartEvent adPodStartEvent);
}
