/*
 * Player event carrying one final int size, set at construction and returned by getSize.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class SizeEvent extends PlayerEvent {
    private final int size;

    public SizeEvent(@NonNull PlayerApi playerApi, final int size) {
        super(playerApi);
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
