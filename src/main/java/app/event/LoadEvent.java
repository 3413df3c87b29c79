/*
 * Player event constructed from two strings and two ints alongside the PlayerApi.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class LoadEvent extends PlayerEvent {

    public LoadEvent(@NonNull PlayerApi playerApi, @NonNull String markerTime, @NonNull String playbackStartTime, int errorTime, int errorRetryProgress) {
        super(playerApi);
    }
}
