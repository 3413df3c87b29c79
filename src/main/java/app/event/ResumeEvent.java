/*
 * Resume event carrying nothing beyond the player API passed to PlayerEvent.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class ResumeEvent extends PlayerEvent {

    public ResumeEvent(@NonNull PlayerApi api) {
        super(api);
    }
}
