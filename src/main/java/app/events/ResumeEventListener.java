/*
 * PlayerEventListener whose implementers receive ResumeEvent objects via onResumeEvent.
 */
package app.events;

import app.event.PlayerEventListener;
import app.event.ResumeEvent;

public interface ResumeEventListener extends PlayerEventListener {
    void onResumeEvent(ResumeEvent resumeEvent);
}
