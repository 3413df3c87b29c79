/*
 * Player event carrying one final int volume, set at construction and returned by getVolume.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class VolumeEvent2 extends PlayerEvent {
    private final int volume;

    public VolumeEvent2(@NonNull PlayerApi playerApi, int volume) {
        super(playerApi);
        this.volume = volume;
    }

    public int getVolume() {
        return volume;
    }
}
