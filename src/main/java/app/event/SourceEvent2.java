/*
 * Player event built from a new PlayerState plus the PlayerApi passed to PlayerEvent.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;
import player.api.PlayerState;

public class SourceEvent2 extends PlayerEvent {

    public SourceEvent2(@NonNull PlayerApi playerApi, @NonNull PlayerState newState) {
        super(playerApi);
    }
}
