/*
 * Player event holding a start and an end double, returned by getStart and getEnd.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class RangeEvent2 extends PlayerEvent {
    private final double start;
    private final double end;

    /**
     * No ordering between start and end is checked; both values are stored exactly as passed.
     */
    public RangeEvent2(@NonNull PlayerApi playerApi, double start, double end) {
        super(playerApi);
        this.start = start;
        this.end = end;
    }

    public double getEnd() {
        return end;
    }

    public double getStart() {
        return start;
    }
}
