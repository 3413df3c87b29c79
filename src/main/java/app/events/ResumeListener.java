/*
 * PlayerEventListener whose implementers receive CuePointEvent objects via onCuePointEvent.
 */
package app.events;

import app.event.CuePointEvent;
import app.event.PlayerEventListener;

public interface ResumeListener extends PlayerEventListener {
    void onCuePointEvent(CuePointEvent cuePointEvent);
}
