/*
 * PlayerEventListener whose implementers receive SetupEvent objects via onSetupEvent.
 */
package app.events;

import app.event.PlayerEventListener;
import app.event.SetupEvent;

public interface HeightListener extends PlayerEventListener {
    void onSetupEvent(SetupEvent setupEvent);
}
