package player.core.related.events;

import java.util.List;

import app.playlist.PlaylistItem;

/** The related playlist the related plugin loaded. */
public final class RelatedPlaylistEvent {
    public final List<PlaylistItem> items;

    public RelatedPlaylistEvent(List<PlaylistItem> items) {
        this.items = items;
    }
}
