/*
 * Event holding a start and an end as doubles. Neither order nor range is checked, so end may be
 * less than start.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class RangeEvent extends PlayerEvent {

    private final double start;
    private final double end;

    public RangeEvent(@NonNull PlayerApi api, double start, double end) {
        super(api);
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
