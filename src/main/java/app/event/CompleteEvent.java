/*
 * Completion event carrying nothing beyond the player API it hands up to PlayerEvent.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class CompleteEvent extends PlayerEvent {

    public CompleteEvent(@NonNull PlayerApi api) {
        super(api);
    }
}
