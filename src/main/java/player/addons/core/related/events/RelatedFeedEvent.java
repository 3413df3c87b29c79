/*
 * Carries the playlist items parsed from one related-feed response; every listener receives the
 * same list.
 */
package player.addons.core.related.events;

import java.util.List;

import app.playlist.PlaylistItem;

/** The items of the related feed. */
public final class RelatedFeedEvent {
    public final List<PlaylistItem> items;

    public RelatedFeedEvent(List<PlaylistItem> items) {
        this.items = items;
    }
}
