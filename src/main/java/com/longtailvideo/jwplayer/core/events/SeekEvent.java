package com.longtailvideo.jwplayer.core.events;

import app.event.PlayerEventListener;
import app.events.PlaybackListener;
import app.events.VolumeEventListener;
import app.events.TextListener;

/**
 * An enumeration of seek and time events.
 */
public enum SeekEvent implements EventType {

    /**
     * Dispatched when the player starts a seek.
     */
    SEEK("seek", TextListener.class),

    /**
     * Dispatched when a seek has finished.
     */
    SEEKED("seeked", VolumeEventListener.class),

    /**
     * Dispatched with the playback position.
     */
    TIME("time", PlaybackListener.class);

    private String eventName;
    private Class<? extends PlayerEventListener> eventClass;

    /**
     * Each seek constant stores its name and listener class.
     */
    private SeekEvent(String eventName, Class<? extends PlayerEventListener> eventClass) {
        this.eventName = eventName;
        this.eventClass = eventClass;
    }

    /**
     * Returns the name, for example "seeked" for SEEKED.
     */
    @Override
    public final String getName() {
        return eventName;
    }

    /**
     * Returns the listener class paired with the constant.
     */
    @Override
    public final Class<? extends PlayerEventListener> getEventClass() {
        return eventClass;
    }

}
