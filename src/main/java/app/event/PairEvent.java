/*
 * Player event built from platform and playerVersion strings plus the PlayerApi.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class PairEvent extends PlayerEvent {

    public PairEvent(@NonNull PlayerApi playerApi, @NonNull String platform, @NonNull String playerVersion) {
        super(playerApi);
    }
}
