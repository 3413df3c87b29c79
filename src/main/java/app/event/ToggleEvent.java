/*
 * Toggle event whose getEnabled returns the enabled flag. The constructor also takes a boolean
 * named id and a label string.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class ToggleEvent extends PlayerEvent {

    private final boolean enabled;

    public ToggleEvent(@NonNull PlayerApi api, boolean id, boolean enabled, String label) {
        super(api);
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
