/*
 * PlayerEventListener whose implementers receive PlaylistEvent objects via onPlaylistEvent.
 */
package app.events;

import app.event.PlayerEventListener;
import app.event.PlaylistEvent;

public interface MediaListener extends PlayerEventListener {
    void onPlaylistEvent(PlaylistEvent event);
}
