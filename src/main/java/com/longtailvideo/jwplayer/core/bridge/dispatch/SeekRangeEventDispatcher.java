/*
 * Delivers SEEK_RANGE events on the base class's handler, casting each to SeekRangeEvent and
 * passing it to every SeekRangeHandler subscriber's handleSeekRange.
 */
package com.longtailvideo.jwplayer.core.bridge.dispatch;

import android.os.Handler;

import app.event.PlayerEvent;
import app.event.PlayerEventListener;
import app.seek.events.SeekEventType;
import app.seek.events.SeekRangeEvent;
import app.seek.events.SeekRangeHandler;

import java.util.Set;

public final class SeekRangeEventDispatcher extends EventDispatcherBase<SeekEventType> {
    public SeekRangeEventDispatcher(Handler handler) {
        super(handler);
    }

    @Override
    final void dispatchToSubscribers(SeekEventType eventType, Set<PlayerEventListener> subscribers, PlayerEvent event) {
        // Any other SeekEventType has no case and is dropped without reaching a subscriber.
        switch (eventType) {

            case SEEK_RANGE:
                var e1 = (SeekRangeEvent) event;
                for (var v : subscribers) {
                    ((SeekRangeHandler) v).handleSeekRange(e1);
                }
                return;
        }
    }
}
