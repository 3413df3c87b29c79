/*
 * Player event built from a PlayerApi and a double seekPosition.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class DoubleEvent extends PlayerEvent {

    public DoubleEvent(@NonNull PlayerApi playerApi, double seekPosition) {
        super(playerApi);
    }
}
