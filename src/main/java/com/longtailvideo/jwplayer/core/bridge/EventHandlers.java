package com.longtailvideo.jwplayer.core.bridge;

import com.longtailvideo.jwplayer.core.bridge.handlers.ConfigurableHandler;
import com.longtailvideo.jwplayer.core.bridge.handlers.JsEventHandler;
import com.longtailvideo.jwplayer.core.bridge.handlers.MetaEventHandler;
import com.longtailvideo.jwplayer.core.bridge.handlers.PlaybackEventHandler;
import com.longtailvideo.jwplayer.core.bridge.handlers.QualityEventHandler;
import com.longtailvideo.jwplayer.core.bridge.types.AdEventType;
import com.longtailvideo.jwplayer.core.bridge.types.AudioTrackEventType;
import com.longtailvideo.jwplayer.core.bridge.types.BufferEventType;
import com.longtailvideo.jwplayer.core.bridge.types.CaptionsEventType;
import com.longtailvideo.jwplayer.core.bridge.types.CastEventType;
import com.longtailvideo.jwplayer.core.bridge.types.ControlsEventType;
import com.longtailvideo.jwplayer.core.events.EventType;
import com.longtailvideo.jwplayer.core.bridge.types.FullscreenEventType;
import com.longtailvideo.jwplayer.core.bridge.types.OverlayEventType;
import com.longtailvideo.jwplayer.core.bridge.types.PanelEventType;
import com.longtailvideo.jwplayer.core.bridge.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.bridge.types.RelatedEventType;
import com.longtailvideo.jwplayer.core.bridge.types.SetupEventType;
import com.longtailvideo.jwplayer.core.bridge.types.TimeEventType;
import com.longtailvideo.jwplayer.core.bridge.types.ViewableEventType;
import com.longtailvideo.jwplayer.core.bridge.types.VolumeEventType;

import player.sdk.api.core.Player;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the JS event handlers, registers each with the player's event source list, and keeps
 * the configurable ones for later setup.
 */
public final class EventHandlers {
    /**
     * Insertion order below fixes the order in which handlers are added to playerHandlers.
     */
    private List<JsEventHandler<? extends EventType>> allHandlers = new ArrayList<>();
    public final PlaybackEventHandler playbackHandler;
    public final MetaEventHandler metaHandler;
    public final QualityEventHandler qualityHandler;
    public final List<ConfigurableHandler> configurableHandlers;

    public EventHandlers(JsEventHandler<AdEventType> adHandler, JsEventHandler<PlaylistEventType> playlistHandler,
            PlaybackEventHandler playbackHandler, JsEventHandler<AudioTrackEventType> audioTrackHandler,
            JsEventHandler<BufferEventType> bufferHandler, JsEventHandler<CaptionsEventType> captionsHandler,
            JsEventHandler<ControlsEventType> controlsHandler, MetaEventHandler metaHandler,
            QualityEventHandler qualityHandler, JsEventHandler<RelatedEventType> relatedHandler,
            JsEventHandler<OverlayEventType> overlayHandler, JsEventHandler<PanelEventType> panelHandler,
            JsEventHandler<TimeEventType> timeHandler, JsEventHandler<ViewableEventType> viewableHandler,
            JsEventHandler<VolumeEventType> volumeHandler, JsEventHandler<SetupEventType> setupHandler,
            JsEventHandler<FullscreenEventType> fullscreenHandler, JsEventHandler<CastEventType> castHandler,
            ArrayList<Player.EventSource> playerHandlers) {
        this.playbackHandler = playbackHandler;
        this.metaHandler = metaHandler;
        this.qualityHandler = qualityHandler;
        List<ConfigurableHandler> configurable = new ArrayList<>();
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
        // Mutates the caller's playerHandlers list by appending every handler, so passing the same
        // list twice registers handlers twice.
        for (JsEventHandler<? extends EventType> handler : allHandlers) {
            playerHandlers.add(handler);
            // Only handlers that also implement ConfigurableHandler are kept in
            // configurableHandlers.
            if (handler instanceof ConfigurableHandler) {
                configurable.add((ConfigurableHandler) handler);
            }
        }
        configurableHandlers = configurable;
    }
}
