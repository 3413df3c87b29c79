/*
 * Player event carrying a single active flag, set once in the constructor and read through
 * getActive().
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class ActiveStateEvent extends PlayerEvent {

    private final boolean active;

    public ActiveStateEvent(@NonNull PlayerApi api, boolean active) {
        super(api);
        this.active = active;
    }

    public boolean getActive() {
        return active;
    }
}
