/*
 * Delivers control events on the base class's handler. CONTROLS, DISPLAY_CLICK and
 * CONTROLBAR_VISIBILITY each cast the event to their own class and call one listener method on
 * every subscriber. The SetupEvent used here is app.event.SetupEvent, not the core events enum
 * with the same name.
 */
package com.longtailvideo.jwplayer.core.bridge.dispatch;

import android.os.Handler;

import app.event.ActiveStateEvent;
import app.event.SetupEvent;
import app.event.PlayerEvent;
import app.event.PlayerEventListener;
import app.event.VisibilityEvent;
import app.events.HeightListener;
import app.events.IndexListener;
import app.events.ModeListener;
import com.longtailvideo.jwplayer.core.events.ControlsEvent;

import java.util.Set;

public final class ControlsEventDispatcher extends EventDispatcherBase<ControlsEvent> {
    public ControlsEventDispatcher(Handler handler) {
        super(handler);
    }

    @Override
    final void dispatchToSubscribers(ControlsEvent eventType, Set<PlayerEventListener> subscribers, PlayerEvent event) {
        switch (eventType) {
            case CONTROLS:
                // A change in controls visibility reaches ModeListener as a VisibilityEvent.
                var e1 = (VisibilityEvent) event;
                for (var v : subscribers) {
                    ((ModeListener) v).onVisibilityEvent(e1);
                }
                return;
            // A display click goes to HeightListener.
            case DISPLAY_CLICK:
                var e2 = (SetupEvent) event;
                for (var v : subscribers) {
                    ((HeightListener) v).onSetupEvent(e2);
                }
                return;
            case CONTROLBAR_VISIBILITY:
                // Control bar visibility reaches IndexListener as an ActiveStateEvent; a
                // mismatched subscriber throws ClassCastException.
                var e3 = (ActiveStateEvent) event;
                for (var v : subscribers) {
                    ((IndexListener) v).onActiveStateEvent(e3);
                }
                return;
        }
    }
}
