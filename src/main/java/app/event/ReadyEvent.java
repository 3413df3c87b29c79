/*
 * Ready event carrying nothing beyond the player API passed to PlayerEvent.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class ReadyEvent extends PlayerEvent {

    public ReadyEvent(@NonNull PlayerApi api) {
        super(api);
    }
}
