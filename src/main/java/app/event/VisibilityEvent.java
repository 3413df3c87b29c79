/*
 * Visibility event carrying one boolean, set at construction and returned unchanged by getVisible.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class VisibilityEvent extends PlayerEvent {

    private final boolean visible;

    public VisibilityEvent(@NonNull PlayerApi api, boolean visible) {
        super(api);
        this.visible = visible;
    }

    public boolean getVisible() {
        return visible;
    }
}
