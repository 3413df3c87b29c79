/*
 * Event pairing a PlaylistItem with its index. Both are stored as given, so the index is not
 * checked against any playlist bounds and may be negative.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;
import app.playlist.PlaylistItem;

public class IndexedItemEvent extends PlayerEvent {

    private final int index;
    private final PlaylistItem item;

    public IndexedItemEvent(@NonNull PlayerApi api, int index, @NonNull PlaylistItem item) {
        super(api);
        this.index = index;
        this.item = item;
    }

    public int getIndex() {
        return index;
    }

    @NonNull
    public PlaylistItem getItem() {
        return item;
    }
}
