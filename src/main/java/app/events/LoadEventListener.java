/*
 * PlayerEventListener whose implementers receive LoadEvent objects via onLoadEvent.
 */
package app.events;

import app.event.LoadEvent;
import app.event.PlayerEventListener;

public interface LoadEventListener extends PlayerEventListener {
    void onLoadEvent(LoadEvent e);
}
