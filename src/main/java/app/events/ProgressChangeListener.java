/*
 * PlayerEventListener whose implementers receive TitleEvent objects via onTitleEvent.
 */
package app.events;

import app.event.PlayerEventListener;
import app.event.TitleEvent;

public interface ProgressChangeListener extends PlayerEventListener {
    void onTitleEvent(TitleEvent event);
}
