/*
 * Collects the eighteen category bridges into one list and appends each of them, as a ready
 * listener, to the list the caller passes in. It also keeps the bridges that implement
 * ScriptProvider in configurableHandlers. Only the playback, meta and quality bridges have their
 * own fields, typed as their concrete classes. The others are reached through the caller's list,
 * or through configurableHandlers when they implement ScriptProvider.
 */
package com.longtailvideo.jwplayer.core.bridge;

import com.longtailvideo.jwplayer.core.bridge2.ScriptProvider;
import com.longtailvideo.jwplayer.core.bridge2.ScriptEventBridge;
import com.longtailvideo.jwplayer.core.bridge2.MetaEventBridge;
import com.longtailvideo.jwplayer.core.bridge2.ErrorEventBridge;
import com.longtailvideo.jwplayer.core.bridge2.PlaylistEventBridge;
import com.longtailvideo.jwplayer.core.events.AdEvent2;
import com.longtailvideo.jwplayer.core.events.AudioEvent;
import com.longtailvideo.jwplayer.core.events.BufferEvent;
import com.longtailvideo.jwplayer.core.events.CaptionsEvent;
import com.longtailvideo.jwplayer.core.events.CastEvent;
import com.longtailvideo.jwplayer.core.events.ControlsEvent;
import com.longtailvideo.jwplayer.core.events.EventType;
import com.longtailvideo.jwplayer.core.events.FullscreenEvent;
import com.longtailvideo.jwplayer.core.events.ClickableEvent;
import com.longtailvideo.jwplayer.core.events.MenuEvent;
import com.longtailvideo.jwplayer.core.events.PlaylistEvent;
import com.longtailvideo.jwplayer.core.events.ViewEvent;
import com.longtailvideo.jwplayer.core.events.SetupEvent;
import com.longtailvideo.jwplayer.core.events.SeekEvent;
import com.longtailvideo.jwplayer.core.events.ViewableEvent;
import com.longtailvideo.jwplayer.core.events.VolumeEvent;

import player.api.PlayerApi;

import java.util.ArrayList;
import java.util.List;

public final class EventHandlers {
    /**
     * Filled in constructor-argument order, from the ad handler first to the cast handler last;
     * that order is also the order in which they reach playerHandlers.
     */
    private List<ScriptEventBridge<? extends EventType>> allHandlers = new ArrayList<>();
    public final ErrorEventBridge playbackHandler;
    public final MetaEventBridge metaHandler;
    public final PlaylistEventBridge qualityHandler;
    public final List<ScriptProvider> configurableHandlers;

    /**
     * Changes the caller's playerHandlers list by appending all eighteen bridges. ArrayList does
     * not reject duplicates, so passing a list that already holds them, or building twice with the
     * same list, leaves duplicates.
     */
    public EventHandlers(ScriptEventBridge<AdEvent2> adHandler, ScriptEventBridge<PlaylistEvent> playlistHandler,
            ErrorEventBridge playbackHandler, ScriptEventBridge<AudioEvent> audioTrackHandler,
            ScriptEventBridge<BufferEvent> bufferHandler, ScriptEventBridge<CaptionsEvent> captionsHandler,
            ScriptEventBridge<ControlsEvent> controlsHandler, MetaEventBridge metaHandler,
            PlaylistEventBridge qualityHandler, ScriptEventBridge<ViewEvent> relatedHandler,
            ScriptEventBridge<ClickableEvent> overlayHandler, ScriptEventBridge<MenuEvent> panelHandler,
            ScriptEventBridge<SeekEvent> timeHandler, ScriptEventBridge<ViewableEvent> viewableHandler,
            ScriptEventBridge<VolumeEvent> volumeHandler, ScriptEventBridge<SetupEvent> setupHandler,
            ScriptEventBridge<FullscreenEvent> fullscreenHandler, ScriptEventBridge<CastEvent> castHandler,
            ArrayList<PlayerApi.ReadyListener> playerHandlers) {
        this.playbackHandler = playbackHandler;
        this.metaHandler = metaHandler;
        this.qualityHandler = qualityHandler;
        // Filled locally and assigned at the end, since the final field can be assigned only once.
        List<ScriptProvider> configurable = new ArrayList<>();
        allHandlers.add(adHandler);
        allHandlers.add(playlistHandler);
        allHandlers.add(playbackHandler);
        allHandlers.add(audioTrackHandler);
        allHandlers.add(bufferHandler);
        allHandlers.add(captionsHandler);
        allHandlers.add(controlsHandler);
        allHandlers.add(metaHandler);
        allHandlers.add(qualityHandler);
        allHandlers.add(relatedHandler);
        allHandlers.add(overlayHandler);
        allHandlers.add(panelHandler);
        allHandlers.add(timeHandler);
        allHandlers.add(viewableHandler);
        allHandlers.add(volumeHandler);
        allHandlers.add(setupHandler);
        allHandlers.add(fullscreenHandler);
        allHandlers.add(castHandler);
        // Each bridge is appended to playerHandlers before the ScriptProvider check, so every
        // bridge is registered whether or not it is configurable.
        for (ScriptEventBridge<? extends EventType> handler : allHandlers) {
            playerHandlers.add(handler);
            // Only handlers that also implement ScriptProvider are kept in
            // configurableHandlers.
            if (handler instanceof ScriptProvider) {
                configurable.add((ScriptProvider) handler);
            }
        }
        configurableHandlers = configurable;
    }
}
