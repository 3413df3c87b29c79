/*
 * Delivers CAST events as ToggleEvents to WriteListener subscribers, on the handler thread used by
 * EventDispatcherBase.
 */
package com.longtailvideo.jwplayer.core.bridge.dispatch;

import android.os.Handler;

import app.event.PlayerEvent;
import app.event.PlayerEventListener;
import app.event.ToggleEvent;
import app.events.WriteListener;
import com.longtailvideo.jwplayer.core.events.CastEvent;

import java.util.Set;

public final class CastEventDispatcher extends EventDispatcherBase<CastEvent> {
    public CastEventDispatcher(Handler handler) {
        super(handler);
    }

    @Override
    final void dispatchToSubscribers(CastEvent eventType, Set<PlayerEventListener> subscribers, PlayerEvent event) {
        switch (eventType) {

            // As the only case it needs no return to keep from falling into another branch; other
            // types reach no subscriber.
            case CAST:
                var e1 = (ToggleEvent) event;
                for (var v : subscribers) {
                    ((WriteListener) v).onToggleEvent(e1);
                }
        }
    }
}
