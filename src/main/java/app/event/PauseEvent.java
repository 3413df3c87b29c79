/*
 * Player event that holds only the PlayerApi handed to PlayerEvent.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class PauseEvent extends PlayerEvent {

    public PauseEvent(@NonNull PlayerApi playerApi) {
        super(playerApi);
    }
}
