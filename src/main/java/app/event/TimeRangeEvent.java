/*
 * Player event exposing a double duration and a Kind type.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class TimeRangeEvent extends PlayerEvent {
    private final double duration;

    public TimeRangeEvent(@NonNull PlayerApi playerApi,
                          @NonNull String dialogNum,
                          double seconds,
                          double duration) {
        super(playerApi);
        // duration is set from seconds, so the last argument, also named duration, never reaches
        // getDuration.
        this.duration = seconds;
    }

    /**
     * Always returns UNKNOWN, whatever the constructor received.
     */
    public Kind getType() {
        return Kind.UNKNOWN;
    }

    public double getDuration() {
        return duration;
    }

    public enum Kind {
        UNKNOWN,
        DATE_RANGE,
        PROGRAM_DATE_TIME
    }
}
