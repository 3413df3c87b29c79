package com.longtailvideo.jwplayer.core.events;

import app.event.PlayerEventListener;
import app.events.AdListener2;
import app.events.BreakListener;
import app.events.BoundsListener;
import app.events.ContentListener;
import app.events.CountChangeListener;
import app.events.ErrorListener;
import app.events.LoadEventListener;
import app.events.LoadListener;
import app.events.MuteListener;
import app.events.NamedListener;
import app.events.PairListener;
import app.events.PauseListener;
import app.events.ProgressListener;
import app.events.ReadyListener;
import app.events.ResumeListener;
import app.events.SourceListener;
import app.events.StartListener;
import app.events.StartupListener;
import app.events.StopListener;
import app.events.VisibleListener;

/**
 * An enumeration of the ad events
 */
public enum AdEvent2 implements EventType {

    /**
     * Several constants here share names like "adPlay" and "adPause" with nothing else, so the
     * string alone identifies an ad event only within this enum.
     */
    AD_BREAK_START("adBreakStart", ContentListener.class),

    AD_BREAK_END("adBreakEnd", AdListener2.class),

    AD_BREAK_IGNORED("adBreakIgnored", BreakListener.class),

    /**
     * Fired when the ad is clicked.
     */
    AD_CLICK("adClick", SourceListener.class),

    AD_COMPANIONS("adCompanions", LoadListener.class),

    /**
     * Fired when an ad has completed playback.
     */
    AD_COMPLETE("adComplete", ProgressListener.class),

    /**
     * Fired when the playback of the displayed ad has encountered an error
     */
    AD_ERROR("adError", StartListener.class),

    AD_WARNING("adWarning", LoadEventListener.class),

    AD_IMPRESSION("adImpression", ReadyListener.class),

    AD_META("adMeta", StopListener.class),

    /**
     * Fired when the ad is paused.
     */
    AD_PAUSE("adPause", PauseListener.class),

    AD_PLAY("adPlay", ResumeListener.class),

    AD_REQUEST("adRequest", MuteListener.class),

    AD_SCHEDULE("adSchedule", VisibleListener.class),

    AD_SKIPPED("adSkipped", NamedListener.class),

    /**
     * Fired when the display for an ad has started. The ad is now playing.
     */
    AD_STARTED("adStarted", PairListener.class),

    AD_TIME("adTime", BoundsListener.class),

    BEFORE_PLAY("beforePlay", CountChangeListener.class),

    BEFORE_COMPLETE("beforeComplete", StartupListener.class),

    /**
     * The last constant ends with a semicolon, so new constants must go before it or the semicolon
     * must move.
     */
    AD_VIEWABLE_IMPRESSION("adViewableImpression", ErrorListener.class);

    private String eventName;
    private Class<? extends PlayerEventListener> eventClass;

    /**
     * Each constant pairs the event name string with the listener type that receives it; the
     * pairing is fixed once the enum is loaded.
     */
    private AdEvent2(String eventName, Class<? extends PlayerEventListener> eventClass) {
        this.eventName = eventName;
        this.eventClass = eventClass;
    }

    /**
     * Returns the event name exactly as given to the constructor, for example "adBreakStart" for
     * AD_BREAK_START.
     */
    @Override
    public final String getName() {
        return eventName;
    }

    /**
     * Returns the listener class paired with this constant; it is the class literal passed in, not
     * an instance.
     */
    @Override
    public final Class<? extends PlayerEventListener> getEventClass() {
        return eventClass;
    }
}
