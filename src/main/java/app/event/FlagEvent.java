/*
 * Player event carrying one final boolean, enabled, set at construction and read through
 * getEnabled.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class FlagEvent extends PlayerEvent {
    private final boolean enabled;

    public FlagEvent(@NonNull PlayerApi playerApi, boolean enabled) {
        super(playerApi);
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
