/*
 * Wraps each batch of EMSG messages in one EventMessageEvent carrying the player saved by onReady,
 * or null before it, and passes that same event to every registered listener.
 */
package app.metadata;

import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import app.event.EventMessageEvent;
import app.events.SourceSwitchListener;
import player.api.PlayerApi;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class MetadataDispatcher implements PlayerApi.ReadyListener {
    public Set<SourceSwitchListener> listeners = new CopyOnWriteArraySet<>();
    private PlayerApi player;

    public void dispatch(List<EventMessage> messages) {
        EventMessageEvent event = new EventMessageEvent(player, messages);

        for (SourceSwitchListener listener : listeners) {
            listener.onEventMessageEvent(event);
        }
    }

    @Override public void onReady(PlayerApi player) {
        this.player = player;
    }
}
