package com.longtailvideo.jwplayer.core.events;

import app.event.PlayerEventListener;
import app.events.ScheduleListener;
import app.events.TimeListener;

/**
 * Event regarding Closed Captions functionality.
 */
public enum CaptionsEvent implements EventType {

    /**
     * Dispatched with the list of captions tracks.
     */
    CAPTIONS_LIST("captionsList", TimeListener.class),

    /**
     * Dispatched when a new track is chosen
     */
    CAPTIONS_CHANGED("captionsChanged", ScheduleListener.class);


    private String eventName;
    private Class<? extends PlayerEventListener> eventClass;

    /**
     * Each captions constant keeps the name and listener class given here.
     */
    private CaptionsEvent(String eventName, Class<? extends PlayerEventListener> eventClass) {
        this.eventName = eventName;
        this.eventClass = eventClass;
    }

    /**
     * Returns the name string, for example "captionsList" for CAPTIONS_LIST.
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
