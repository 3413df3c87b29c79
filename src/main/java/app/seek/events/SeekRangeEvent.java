/*
 * Player event carrying a non-null TimeRange in a public final field, delivered to
 * SeekRangeHandler listeners.
 */
package app.seek.events;

import androidx.annotation.NonNull;

import app.event.PlayerEvent;
import app.seek.model.TimeRange;
import player.api.PlayerApi;

public final class SeekRangeEvent extends PlayerEvent {
    public final TimeRange range;

    public SeekRangeEvent(PlayerApi playerApi, @NonNull TimeRange range) {
        super(playerApi);
        this.range = range;
    }
}
