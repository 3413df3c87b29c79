/*
 * Player event carrying one final boolean, active, set at construction and read through getActive.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class ToggleEvent2 extends PlayerEvent {
    private final boolean active;

    public ToggleEvent2(@NonNull PlayerApi playerApi, boolean active) {
        super(playerApi);
        this.active = active;
    }

    public boolean getActive() {
        return active;
    }
}
