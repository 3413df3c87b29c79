package com.longtailvideo.jwplayer.core.events;

import app.event.PlayerEventListener;
import app.events.CompleteListener;
import app.events.IndexChangeListener;
import app.events.ItemsListener;
import app.events.MediaChangeListener;
import app.events.MuteEventListener;
import app.events.StopEventListener;
import app.events.TimeEventListener;
import app.events.SizeListener;
import app.events.TextTrackListener;

/**
 * An enumeration of the playback events, that indicate a change in the state of
 * video playback.
 */
public enum PlaybackEvent implements EventType {
    /**
     * Dispatched when the player's state changes to playing.
     */
    PLAY("play", MuteEventListener.class),

    /**
     * Dispatched when the player's state changes to paused.
     */
    PAUSE("pause", StopEventListener.class),

    /**
     * Dispatched when the player's state changes to buffering.
     */
    BUFFER("buffer", SizeListener.class),

    /**
     * Dispatched when the player's state changes to idle.
     */
    IDLE("idle", MediaChangeListener.class),

    /**
     * This event is dispatched when the player completes playback.
     */
    COMPLETE("complete", CompleteListener.class),

    /**
     * This event is dispatched when the first frame of the video is displayed.
     */
    FIRST_FRAME("firstFrame", IndexChangeListener.class),

    /**
     * Dispatched when the player encounters an error.
     */
    ERROR("error", ItemsListener.class),

    /**
     * Dispatched when the player issues a warning.
     */
    WARNING("warning", TextTrackListener.class),

    /**
     * Dispatched when the video has changed its playback rate.
     */
    PLAYBACK_RATE_CHANGED("playbackRateChanged", TimeEventListener.class);

    private String eventName;
    private Class<? extends PlayerEventListener> eventClass;

    /**
     * Each playback constant stores its name and listener class; the classes come from two
     * packages.
     */
    private PlaybackEvent(String eventName, Class<? extends PlayerEventListener> eventClass) {
        this.eventName = eventName;
        this.eventClass = eventClass;
    }

    /**
     * Returns the name, for example "playbackRateChanged" for PLAYBACK_RATE_CHANGED.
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
