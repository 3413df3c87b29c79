package app.seek.events;

import com.longtailvideo.jwplayer.core.events.t;

import app.event.PlayerEventListener;

public enum SeekEventType implements t {
    SEEK_RANGE("seekRange", SeekRangeHandler.class);

    private String eventName;
    private Class<? extends PlayerEventListener> handlerClass;

    SeekEventType(String eventName, Class handlerClass) {
        this.eventName = eventName;
        this.handlerClass = handlerClass;
    }

    @Override
    public final String a() {
        return eventName;
    }

    @Override
    public final Class<? extends PlayerEventListener> b() {
        return handlerClass;
    }
}
