/*
 * Player event with no data beyond the PlayerApi passed to PlayerEvent.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class ResumeEvent2 extends PlayerEvent {

    public ResumeEvent2(@NonNull PlayerApi playerApi) {
        super(playerApi);
    }
}
