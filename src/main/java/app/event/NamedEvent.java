/*
 * Player event exposing one string, name, through getName.
 */
package app.event;

import androidx.annotation.NonNull;

import app.ads.AdClient;
import player.api.PlayerApi;

public class NamedEvent extends PlayerEvent {
    private final String name;

    public NamedEvent(@NonNull PlayerApi playerApi, @NonNull AdClient client, @NonNull String enabled, @NonNull String muted) {
        super(playerApi);
        // name comes from the enabled argument; for example arguments (api, c, "a", "b") give
        // getName() "a".
        this.name = enabled;
    }

    @NonNull
    public String getName() {
        return name;
    }
}
