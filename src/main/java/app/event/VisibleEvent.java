/*
 * Player event carrying one final boolean, visible, set at construction and read through
 * getVisible.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class VisibleEvent extends PlayerEvent {
    private final boolean visible;

    public VisibleEvent(@NonNull PlayerApi playerApi, boolean visible) {
        super(playerApi);
        this.visible = visible;
    }

    public boolean getVisible() {
        return visible;
    }
}
