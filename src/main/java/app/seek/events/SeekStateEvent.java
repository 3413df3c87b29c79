/*
 * Player event that stores a non-null PlaylistItem alongside the player passed to its base class.
 */
package app.seek.events;

import androidx.annotation.NonNull;

import app.event.PlayerEvent;
import app.playlist.PlaylistItem;
import player.api.PlayerApi;

public final class SeekStateEvent extends PlayerEvent {
    private final PlaylistItem state;

    public SeekStateEvent(PlayerApi player, @NonNull PlaylistItem state) {
        super(player);
        this.state = state;
    }
}
