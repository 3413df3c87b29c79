/*
 * Player event carrying one final int index, set at construction and returned by getIndex.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class IndexEvent extends PlayerEvent {
    private final int index;

    public IndexEvent(@NonNull PlayerApi playerApi, int index) {
        super(playerApi);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
