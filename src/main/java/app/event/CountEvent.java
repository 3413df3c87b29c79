/*
 * Player event holding one int count, given as adCount and read back through getCount.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class CountEvent extends PlayerEvent {
    private final int count;

    public CountEvent(@NonNull PlayerApi playerApi, int adCount) {
        super(playerApi);
        this.count = adCount;
    }

    public int getCount() {
        return count;
    }
}
