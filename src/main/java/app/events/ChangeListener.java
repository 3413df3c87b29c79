/*
 * Receives ResumeEvent2 via onResumeEvent, which overloads ResumeEventListener's ResumeEvent
 * method.
 */
package app.events;

import app.event.PlayerEventListener;
import app.event.ResumeEvent2;

public interface ChangeListener extends PlayerEventListener {
    void onResumeEvent(ResumeEvent2 event);
}
