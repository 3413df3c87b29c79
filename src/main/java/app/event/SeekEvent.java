/*
 * Player event constructed with a PlayerState next to the PlayerApi given to PlayerEvent.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;
import player.api.PlayerState;

public class SeekEvent extends PlayerEvent {

    public SeekEvent(@NonNull PlayerApi playerApi, @NonNull PlayerState playerState) {
        super(playerApi);
    }
}
