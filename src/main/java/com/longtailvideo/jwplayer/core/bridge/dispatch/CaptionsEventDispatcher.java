/*
 * Delivers caption events on the base class's handler thread. The captions list travels as an
 * AdBreaksEvent to TimeListener, and a captions change travels as a VolumeEvent2 to
 * ScheduleListener.
 */
package com.longtailvideo.jwplayer.core.bridge.dispatch;

import android.os.Handler;

import app.event.AdBreaksEvent;
import app.event.PlayerEvent;
import app.event.PlayerEventListener;
import app.event.VolumeEvent2;
import app.events.ScheduleListener;
import app.events.TimeListener;
import com.longtailvideo.jwplayer.core.events.CaptionsEvent;

import java.util.Set;

public final class CaptionsEventDispatcher extends EventDispatcherBase<CaptionsEvent> {
    public CaptionsEventDispatcher(Handler handler) {
        super(handler);
    }

    @Override
    final void dispatchToSubscribers(CaptionsEvent eventType, Set<PlayerEventListener> subscribers, PlayerEvent event) {
        switch (eventType) {

            case CAPTIONS_LIST:
                // CAPTIONS_LIST subscribers must implement TimeListener, or the cast throws
                // ClassCastException.
                var e1 = (AdBreaksEvent) event;
                for (var v : subscribers) {
                    ((TimeListener) v).onAdBreaksEvent(e1);
                }
                return;
            case CAPTIONS_CHANGED:
                // CAPTIONS_CHANGED subscribers receive the VolumeEvent2 through onVolumeEvent.
                var e2 = (VolumeEvent2) event;
                for (var v : subscribers) {
                    ((ScheduleListener) v).onVolumeEvent(e2);
                }
                return;
        }
    }
}
