/*
 * Player event reporting an int position and a double duration.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class ProgressEvent extends PlayerEvent {
    private final int position;
    private final double duration;

    public ProgressEvent(@NonNull PlayerApi playerApi, int position, double bufferPercent, double duration) {
        super(playerApi);
        this.position = position;
        // duration is taken from the last constructor argument, not from bufferPercent, which sits
        // between position and duration.
        this.duration = duration;
    }

    public int getPosition() {
        return position;
    }

    public double getDuration() {
        return duration;
    }
}
