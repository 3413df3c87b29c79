/*
 * PlayerEventListener whose implementers receive LevelsEvent objects via onLevelsEvent.
 */
package app.events;

import app.event.LevelsEvent;
import app.event.PlayerEventListener;

public interface HeightChangeListener extends PlayerEventListener {
    void onLevelsEvent(LevelsEvent event);
}
