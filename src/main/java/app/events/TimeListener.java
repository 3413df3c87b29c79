/*
 * PlayerEventListener whose implementers receive AdBreaksEvent objects via onAdBreaksEvent.
 */
package app.events;

import app.event.AdBreaksEvent;
import app.event.PlayerEventListener;

public interface TimeListener extends PlayerEventListener {
    void onAdBreaksEvent(AdBreaksEvent event);
}
