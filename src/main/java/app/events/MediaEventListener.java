/*
 * PlayerEventListener whose implementers receive MediaEvent objects via onMediaEvent.
 */
package app.events;

import app.event.MediaEvent;
import app.event.PlayerEventListener;

public interface MediaEventListener extends PlayerEventListener {
    void onMediaEvent(MediaEvent event);
}
