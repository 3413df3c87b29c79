package player.core.related.events;

import app.playlist.PlaylistItem;

/** The next related item the related plugin picked. */
public final class RelatedItemEvent {
    public final PlaylistItem item;

    public RelatedItemEvent(PlaylistItem item) {
        this.item = item;
    }
}
