/*
 * Player event that carries just the PlayerApi given to PlayerEvent.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class ReadyEvent2 extends PlayerEvent {

    public ReadyEvent2(@NonNull PlayerApi playerApi) {
        super(playerApi);
    }
}
