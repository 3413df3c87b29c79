/*
 * Extends the common listener type, so it can be registered wherever PlayerEventListener is
 * accepted, and adds one typed callback.
 */
package app.events;

import app.event.PlayerEventListener;
import app.event.SourceEvent;

/**
 * Receives SourceEvent instances through the shared player listener type (the related "play"
 * event, ViewEvent.PLAY).
 */
public interface SourceEventListener extends PlayerEventListener {
    void onSourceEvent(SourceEvent sourceEvent);
}
