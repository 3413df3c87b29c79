package com.longtailvideo.jwplayer.core.bridge;

import com.longtailvideo.jwplayer.core.bridge.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.AudioTrackEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.BufferEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.CaptionsEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.CastEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatchers.FullscreenEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.MetaEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatchers.OverlayEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatchers.PanelEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatchers.PlaybackEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatchers.PlaylistEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatchers.QualityEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatchers.RelatedEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatchers.SetupEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatchers.TimeEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatchers.ViewableEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatchers.VolumeEventDispatcher;

/**
 * Groups one dispatcher per event category so they can be passed around as a unit; fields are
 * final and set once in the constructor.
 */
public final class EventDispatchers {
    public final AdEventDispatcher adDispatcher;
    public final PlaylistEventDispatcher playlistDispatcher;
    public final PlaybackEventDispatcher playbackDispatcher;
    public final AudioTrackEventDispatcher audioTrackDispatcher;
    public final BufferEventDispatcher bufferDispatcher;
    public final CaptionsEventDispatcher captionsDispatcher;
    public final ControlsEventDispatcher controlsDispatcher;
    public final MetaEventDispatcher metaDispatcher;
    public final QualityEventDispatcher qualityDispatcher;
    public final RelatedEventDispatcher relatedDispatcher;
    public final OverlayEventDispatcher overlayDispatcher;
    public final PanelEventDispatcher panelDispatcher;
    public final TimeEventDispatcher timeDispatcher;
    public final ViewableEventDispatcher viewableDispatcher;
    public final VolumeEventDispatcher volumeDispatcher;
    public final SetupEventDispatcher setupDispatcher;
    public final FullscreenEventDispatcher fullscreenDispatcher;
    public final CastEventDispatcher castDispatcher;

    /**
     * Takes every dispatcher explicitly; none is checked for null, so a null here surfaces later
     * at dispatch time.
     */
    public EventDispatchers(AdEventDispatcher adDispatcher, PlaylistEventDispatcher playlistDispatcher,
            PlaybackEventDispatcher playbackDispatcher, AudioTrackEventDispatcher audioTrackDispatcher,
            BufferEventDispatcher bufferDispatcher, CaptionsEventDispatcher captionsDispatcher,
            ControlsEventDispatcher controlsDispatcher, MetaEventDispatcher metaDispatcher,
            QualityEventDispatcher qualityDispatcher, RelatedEventDispatcher relatedDispatcher,
            OverlayEventDispatcher overlayDispatcher, PanelEventDispatcher panelDispatcher,
            TimeEventDispatcher timeDispatcher, ViewableEventDispatcher viewableDispatcher,
            VolumeEventDispatcher volumeDispatcher, SetupEventDispatcher setupDispatcher,
            FullscreenEventDispatcher fullscreenDispatcher, CastEventDispatcher castDispatcher) {
        this.adDispatcher = adDispatcher;
        this.playlistDispatcher = playlistDispatcher;
        this.playbackDispatcher = playbackDispatcher;
        this.audioTrackDispatcher = audioTrackDispatcher;
        this.bufferDispatcher = bufferDispatcher;
        this.captionsDispatcher = captionsDispatcher;
        this.controlsDispatcher = controlsDispatcher;
        this.metaDispatcher = metaDispatcher;
        this.qualityDispatcher = qualityDispatcher;
        this.relatedDispatcher = relatedDispatcher;
        this.overlayDispatcher = overlayDispatcher;
        this.panelDispatcher = panelDispatcher;
        this.timeDispatcher = timeDispatcher;
        this.viewableDispatcher = viewableDispatcher;
        this.volumeDispatcher = volumeDispatcher;
        this.setupDispatcher = setupDispatcher;
        this.fullscreenDispatcher = fullscreenDispatcher;
        this.castDispatcher = castDispatcher;
    }
}
