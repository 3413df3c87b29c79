/*
 * Setup event carrying nothing beyond the player API passed to PlayerEvent.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class SetupEvent extends PlayerEvent {

    public SetupEvent(@NonNull PlayerApi api) {
        super(api);
    }
}
