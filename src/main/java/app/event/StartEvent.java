/*
 * Player event holding nothing more than the PlayerApi given to PlayerEvent.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class StartEvent extends PlayerEvent {

    public StartEvent(@NonNull PlayerApi playerApi) {
        super(playerApi);
    }
}
