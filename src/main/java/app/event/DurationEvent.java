/*
 * Duration event constructed from the player API and a duration value of type double.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class DurationEvent extends PlayerEvent {

    public DurationEvent(@NonNull PlayerApi api, double duration) {
        super(api);

    }
}
