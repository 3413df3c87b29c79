/*
 * Player event that carries nothing beyond the PlayerApi passed to PlayerEvent.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class BasicEvent extends PlayerEvent {

    public BasicEvent(@NonNull PlayerApi playerApi) {
        super(playerApi);
    }
}
