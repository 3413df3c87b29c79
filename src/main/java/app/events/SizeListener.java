/*
 * PlayerEventListener whose implementers receive SeekEvent objects via onSeekEvent.
 */
package app.events;

import app.event.PlayerEventListener;
import app.event.SeekEvent;

public interface SizeListener extends PlayerEventListener {
    void onSeekEvent(SeekEvent event);
}
