/*
 * PlayerEventListener whose implementers receive TrackChangeEvent objects via onTrackChangeEvent.
 */
package app.events;

import app.event.PlayerEventListener;
import app.event.TrackChangeEvent;

public interface TrackChangeListener extends PlayerEventListener {
    void onTrackChangeEvent(TrackChangeEvent trackChangeEvent);
}
