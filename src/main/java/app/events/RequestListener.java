/*
 * PlayerEventListener whose implementers receive RequestEvent objects via onRequestEvent.
 */
package app.events;

import app.event.PlayerEventListener;
import app.event.RequestEvent;

public interface RequestListener extends PlayerEventListener {
    void onRequestEvent(RequestEvent event);
}
