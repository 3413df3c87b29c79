/*
 * PlayerEventListener whose implementers receive IndexEvent objects via onIndexEvent.
 */
package app.events;

import app.event.IndexEvent;
import app.event.PlayerEventListener;

public interface DetachListener extends PlayerEventListener {
    void onIndexEvent(IndexEvent adPlaylistItemEvent);
}
