/*
 * PlayerEventListener whose implementers receive TextEvent objects via onTextEvent.
 */
package app.events;

import app.event.PlayerEventListener;
import app.event.TextEvent;

public interface TextTrackListener extends PlayerEventListener {
    void onTextEvent(TextEvent event);
}
