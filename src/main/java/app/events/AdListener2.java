/*
 * PlayerEventListener whose implementers receive AdEvent2 objects via onAdEvent.
 */
package app.events;

import app.event.AdEvent2;
import app.event.PlayerEventListener;

public interface AdListener2 extends PlayerEventListener {
    void onAdEvent(AdEvent2 adEvent);
}
