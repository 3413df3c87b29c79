/*
 * PlayerEventListener whose implementers receive CaptionsEvent objects via onCaptionsEvent.
 */
package app.events;

import app.event.CaptionsEvent;
import app.event.PlayerEventListener;

public interface LoadListener extends PlayerEventListener {
    void onCaptionsEvent(CaptionsEvent captionsEvent);
}
