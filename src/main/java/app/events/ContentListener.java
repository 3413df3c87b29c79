/*
 * PlayerEventListener whose implementers receive AdProgressEvent objects via onAdProgressEvent.
 */
package app.events;

import app.event.AdProgressEvent;
import app.event.PlayerEventListener;

public interface ContentListener extends PlayerEventListener {
    void onAdProgressEvent(AdProgressEvent adProgressEvent);
}
