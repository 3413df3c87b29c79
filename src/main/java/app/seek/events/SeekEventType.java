/*
 * Declares the seek event types. The single constant SEEK_RANGE maps to the name seekRange and to
 * SeekRangeHandler as its listener class, which getName and getEventClass return.
 */
package app.seek.events;

import com.longtailvideo.jwplayer.core.events.EventType;

import app.event.PlayerEventListener;

public enum SeekEventType implements EventType {
    SEEK_RANGE("seekRange", SeekRangeHandler.class);

    private String eventName;
    private Class<? extends PlayerEventListener> handlerClass;

    SeekEventType(String eventName, Class handlerClass) {
        this.eventName = eventName;
        this.handlerClass = handlerClass;
    }

    @Override
    public final String getName() {
        return eventName;
    }

    @Override
    public final Class<? extends PlayerEventListener> getEventClass() {
        return handlerClass;
    }
}
