/*
 * Volume event carrying a double volume, stored without a range check and returned by getVolume.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class VolumeEvent extends PlayerEvent {

    private final double volume;

    public VolumeEvent(@NonNull PlayerApi api, double volume) {
        super(api);
        this.volume = volume;
    }

    public double getVolume() {
        return volume;
    }
}
