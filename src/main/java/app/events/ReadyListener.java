/*
 * PlayerEventListener whose implementers receive AdMediaEvent objects via onAdMediaEvent.
 */
package app.events;

import app.event.AdMediaEvent;
import app.event.PlayerEventListener;

public interface ReadyListener extends PlayerEventListener {
    void onAdMediaEvent(AdMediaEvent adMediaEvent);
}
