/*
 * Names three view events, each with its listener class, stored once and returned through the
 * EventType getters.
 */
package com.longtailvideo.jwplayer.core.events;

import app.event.PlayerEventListener;
import app.events.HeightChangeListener;
import app.events.ProgressChangeListener;
import app.events.SourceEventListener;

/**
 * An enumeration of view events.
 */
public enum ViewEvent implements EventType {

    /**
     * The names "open", "close" and "play" also appear in ClickableEvent, MenuEvent and
     * PlaybackEvent, so a name alone does not tell which enum an event belongs to.
     */
    OPEN("open", HeightChangeListener.class),

    CLOSE("close", ProgressChangeListener.class),

    PLAY("play", SourceEventListener.class);


    private String eventName;
    private Class<? extends PlayerEventListener> eventClass;

    private ViewEvent(String eventName, Class<? extends PlayerEventListener> eventClass) {
        this.eventName = eventName;
        this.eventClass = eventClass;
    }

    @Override
    public final String getName() {
        return eventName;
    }

    @Override
    public final Class<? extends PlayerEventListener> getEventClass() {
        return eventClass;
    }

}
