/*
 * PlayerEventListener whose implementers receive AdTagEvent objects via onAdTagEvent.
 */
package app.events;

import app.event.AdTagEvent;
import app.event.PlayerEventListener;

public interface SourceListener extends PlayerEventListener {
    void onAdTagEvent(AdTagEvent adTagEvent);
}
