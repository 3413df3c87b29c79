/*
 * PlayerEventListener whose implementers receive EventMessageEvent objects via
 * onEventMessageEvent.
 */
package app.events;

import app.event.EventMessageEvent;
import app.event.PlayerEventListener;

public interface SourceSwitchListener extends PlayerEventListener {
    void onEventMessageEvent(EventMessageEvent event);
}
