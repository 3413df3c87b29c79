/*
 * Delivers audio track events on the handler thread used by EventDispatcherBase, casting each
 * event to the class its type carries and calling one listener method per subscriber.
 */
package com.longtailvideo.jwplayer.core.bridge.dispatch;

import android.os.Handler;

import app.event.EntriesEvent;
import app.event.PlayerEvent;
import app.event.PlayerEventListener;
import app.event.SizeEvent;
import app.events.EntriesListener;
import app.events.ItemListener;
import com.longtailvideo.jwplayer.core.events.AudioEvent;

import java.util.Set;

public final class AudioTrackEventDispatcher extends EventDispatcherBase<AudioEvent> {
    public AudioTrackEventDispatcher(Handler handler) {
        super(handler);
    }

    @Override
    final void dispatchToSubscribers(AudioEvent eventType, Set<PlayerEventListener> subscribers, PlayerEvent event) {
        switch (eventType) {

            case AUDIO_TRACKS:
                // The track list arrives as an EntriesEvent; a subscriber that does not implement
                // EntriesListener raises ClassCastException.
                var e1 = (EntriesEvent) event;
                for (var v : subscribers) {
                    ((EntriesListener) v).onEntriesEvent(e1);
                }
                return;
            case AUDIO_TRACK_CHANGED:
                // A track change carries a SizeEvent and is delivered through
                // ItemListener.onSizeEvent.
                var e2 = (SizeEvent) event;
                for (var v : subscribers) {
                    ((ItemListener) v).onSizeEvent(e2);
                }
                return;
        }
    }
}
