/*
 * PlayerEventListener whose implementers receive CompleteEvent objects via onCompleteEvent.
 */
package app.events;

import app.event.CompleteEvent;
import app.event.PlayerEventListener;

public interface CompleteListener extends PlayerEventListener {
    void onCompleteEvent(CompleteEvent completeEvent);
}
