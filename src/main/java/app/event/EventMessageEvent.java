/*
 * Event built from a list of ExoPlayer emsg EventMessage metadata entries plus the player API.
 */
package app.event;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import player.api.PlayerApi;

import java.util.List;

public class EventMessageEvent extends PlayerEvent {

    public EventMessageEvent(@NonNull PlayerApi api, List<EventMessage> messages) {
        super(api);
    }
}
