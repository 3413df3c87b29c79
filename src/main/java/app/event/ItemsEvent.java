/*
 * Player event carrying a list of VideoRendition items and an int index taken from selectedIndex.
 */
package app.event;

import androidx.annotation.NonNull;

import app.media.VideoRendition;
import java.util.List;
import player.api.PlayerApi;

public class ItemsEvent extends PlayerEvent {
    private final int index;
    private final List<VideoRendition> items;

    public ItemsEvent(@NonNull PlayerApi playerApi, @NonNull List<VideoRendition> bandwidthQualities, int selectedIndex) {
        super(playerApi);
        // bandwidthQualities is kept by reference and getItems returns that same list.
        this.items = bandwidthQualities;
        this.index = selectedIndex;
    }

    public int getIndex() {
        return index;
    }

    @NonNull
    public List<VideoRendition> getItems() {
        return items;
    }
}
