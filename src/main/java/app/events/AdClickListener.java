/*
 * PlayerEventListener whose implementers receive AdClickEvent objects via onAdClickEvent.
 */
package app.events;

import app.event.AdClickEvent;
import app.event.PlayerEventListener;

public interface AdClickListener extends PlayerEventListener {
    void onAdClickEvent(AdClickEvent adClickEvent);
}
