/*
 * Video size event built from an id, a label, and integer width and height.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class VideoSizeEvent extends PlayerEvent {

    public VideoSizeEvent(@NonNull PlayerApi api, @NonNull String id, @NonNull String label, int w, int h) {
        super(api);

    }
}
