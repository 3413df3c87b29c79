/*
 * Delivers player setup events on the base class's handler, where SETUP, READY and SETUP_ERROR
 * each call one listener method on every subscriber. LicenseKeyStore, for one, registers for READY
 * to learn that the player is ready.
 */
package com.longtailvideo.jwplayer.core.bridge.dispatch;

import android.os.Handler;

import app.event.DurationEvent;
import app.event.PlayerEvent;
import app.event.PlayerEventListener;
import app.event.TrackChangeEvent;
import app.events.SeekListener;
import app.events.TrackChangeListener;
import app.seek.events.SeekCompletionListener;
import com.longtailvideo.jwplayer.core.events.SetupEvent;

import java.util.Set;

public final class ReadyEventDispatcher extends EventDispatcherBase<SetupEvent> {
    public ReadyEventDispatcher(Handler handler) {
        super(handler);
    }

    @Override
    final void dispatchToSubscribers(SetupEvent eventType, Set<PlayerEventListener> subscribers, PlayerEvent event) {
        switch (eventType) {
            case SETUP:
                // SETUP ignores the event object and calls onComplete with no argument, so any
                // event, even null, can be published for it.
                for (var v : subscribers) {
                    ((SeekCompletionListener) v).onComplete();
                }
                return;

            case READY:
                // READY events must be DurationEvents; subscribers receive them through
                // SeekListener.onDurationEvent.
                var e1 = (DurationEvent) event;
                for (var v : subscribers) {
                    ((SeekListener) v).onDurationEvent(e1);
                }
                return;

            // A setup error arrives as a TrackChangeEvent for TrackChangeListener.
            case SETUP_ERROR:
                var e2 = (TrackChangeEvent) event;
                for (var v : subscribers) {
                    ((TrackChangeListener) v).onTrackChangeEvent(e2);
                }
                return;
        }
    }
}
