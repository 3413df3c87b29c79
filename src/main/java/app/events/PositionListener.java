/*
 * PlayerEventListener whose implementers receive ProgressEvent objects via onProgressEvent.
 */
package app.events;

import app.event.PlayerEventListener;
import app.event.ProgressEvent;

public interface PositionListener extends PlayerEventListener {
    void onProgressEvent(ProgressEvent e);
}
