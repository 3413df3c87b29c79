/*
 * Delivers buffer events posted through EventDispatcherBase. Its one handled type, BUFFER_CHANGE,
 * passes a ProgressEvent to each PositionListener subscriber.
 */
package com.longtailvideo.jwplayer.core.bridge.dispatch;

import android.os.Handler;

import app.event.PlayerEvent;
import app.event.PlayerEventListener;
import app.event.ProgressEvent;
import app.events.PositionListener;
import com.longtailvideo.jwplayer.core.events.BufferEvent;

import java.util.Set;

public final class BufferEventDispatcher extends EventDispatcherBase<BufferEvent> {
    public BufferEventDispatcher(Handler handler) {
        super(handler);
    }

    @Override
    final void dispatchToSubscribers(BufferEvent eventType, Set<PlayerEventListener> subscribers, PlayerEvent event) {
        // A type without a case is dropped, since there is no default branch.
        switch (eventType) {

            case BUFFER_CHANGE:
                // The cast throws ClassCastException if the published event is not a
                // ProgressEvent.
                var e1 = (ProgressEvent) event;
                for (var v : subscribers) {
                    ((PositionListener) v).onProgressEvent(e1);
                }
                return;
        }
    }
}
