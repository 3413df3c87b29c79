package com.longtailvideo.jwplayer.core.events;

import app.event.PlayerEventListener;
import app.events.AdClickListener;
import app.events.ResumeEventListener;
import app.events.DurationListener;

/**
 * An enumeration of the clickable ad events.
 */
public enum ClickableEvent implements EventType {

    /**
     * Dispatched when a clickable object opens.
     */
    OPEN("open", DurationListener.class),

    /**
     * Dispatched when a clickable object is closed.
     */
    CLOSE("close", ResumeEventListener.class),

    /**
     * Dispatched if the overlay is clicked.
     */
    CLICK("click", AdClickListener.class);


    private String eventName;
    private Class<? extends PlayerEventListener> eventClass;

    /**
     * Each clickable constant stores its name and listener class.
     */
    private ClickableEvent(String eventName, Class<? extends PlayerEventListener> eventClass) {
        this.eventName = eventName;
        this.eventClass = eventClass;
    }

    /**
     * Returns "open", "close" or "click"; "open" and "close" also appear in MenuEvent and
     * ViewEvent.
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
