/*
 * Player event that keeps the given MediaFormat in a private final field.
 */
package app.event;

import androidx.annotation.NonNull;

import app.media.format.MediaFormat;
import player.api.PlayerApi;

public class MediaEvent extends PlayerEvent {
    private final MediaFormat media;

    public MediaEvent(@NonNull PlayerApi playerApi, @NonNull MediaFormat media) {
        super(playerApi);
        this.media = media;
    }
}
