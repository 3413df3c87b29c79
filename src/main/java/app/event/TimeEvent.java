/*
 * Time event carrying one double time value, set in the constructor and returned by getTime.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class TimeEvent extends PlayerEvent {

    private final double time;

    public TimeEvent(@NonNull PlayerApi api, double time) {
        super(api);
        this.time = time;
    }

    public double getTime() {
        return time;
    }
}
