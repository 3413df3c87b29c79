/*
 * Playlist event holding a list of PlaylistItem entries. getPlaylist returns the same list
 * reference passed to the constructor, so later changes to that list show through.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;
import app.playlist.PlaylistItem;

import java.util.List;

public class PlaylistEvent extends PlayerEvent {

    private final List<PlaylistItem> playlist;

    public PlaylistEvent(@NonNull PlayerApi api, @NonNull List<PlaylistItem> playlist) {
        super(api);
        this.playlist = playlist;
    }

    @NonNull
    public List<PlaylistItem> getPlaylist() {
        return playlist;
    }
}
