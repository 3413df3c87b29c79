/*
 * PlayerEventListener whose implementers receive MuteEvent objects via onMuteEvent.
 */
package app.events;

import app.event.MuteEvent;
import app.event.PlayerEventListener;

public interface MuteEventListener extends PlayerEventListener {
    void onMuteEvent(MuteEvent muteEvent);
}
