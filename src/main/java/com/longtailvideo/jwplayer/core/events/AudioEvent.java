package com.longtailvideo.jwplayer.core.events;

import app.event.PlayerEventListener;
import app.events.EntriesListener;
import app.events.ItemListener;

/**
 * An enumeration of available audio track events
 */
public enum AudioEvent implements EventType {

    /**
     * When a list of audio tracks is loaded, or changed.
     */
    AUDIO_TRACKS("audioTracks", EntriesListener.class),

    /**
     * When an audio track is switched.
     */
    AUDIO_TRACK_CHANGED("audioTrackChanged", ItemListener.class);


    private String eventName;
    private Class<? extends PlayerEventListener> eventClass;

    /**
     * Both audio constants keep their name and listener class for the life of the enum.
     */
    private AudioEvent(String eventName, Class<? extends PlayerEventListener> eventClass) {
        this.eventName = eventName;
        this.eventClass = eventClass;
    }

    /**
     * Returns the name, for example "audioTracks" for AUDIO_TRACKS.
     */
    @Override
    public final String getName() {
        return eventName;
    }

    @Override
    public final Class<? extends PlayerEventListener> getEventClass() {
        return eventClass;
    }
}
