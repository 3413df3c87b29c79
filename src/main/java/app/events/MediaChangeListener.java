/*
 * PlayerEventListener whose implementers receive SourceEvent2 objects via onSourceEvent.
 */
package app.events;

import app.event.PlayerEventListener;
import app.event.SourceEvent2;

public interface MediaChangeListener extends PlayerEventListener {
    void onSourceEvent(SourceEvent2 event);
}
