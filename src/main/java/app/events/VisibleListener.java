/*
 * PlayerEventListener whose implementers receive AdCompanionEvent objects via onAdCompanionEvent.
 */
package app.events;

import app.event.AdCompanionEvent;
import app.event.PlayerEventListener;

public interface VisibleListener extends PlayerEventListener {
    void onAdCompanionEvent(AdCompanionEvent adCompanionEvent);
}
