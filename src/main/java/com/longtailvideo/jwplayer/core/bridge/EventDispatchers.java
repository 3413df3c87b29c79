/*
 * Holds one dispatcher per event category in public final fields, set once by the constructor and
 * never reassigned. BridgeComponents keeps two such sets, a primary and a secondary. Several field
 * names differ from their types: relatedDispatcher is a MediaSourceDispatcher, overlayDispatcher a
 * ClickDispatcher, panelDispatcher an OpenCloseDispatcher, timeDispatcher a SeekDispatcher and
 * setupDispatcher a ReadyEventDispatcher. When wiring a set, match each argument by its type, not
 * by the field name.
 */
package com.longtailvideo.jwplayer.core.bridge;

import com.longtailvideo.jwplayer.core.bridge.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.AudioTrackEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.BufferEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.CaptionsEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.CastEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.FullscreenDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.MetaEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ClickDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.OpenCloseDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaybackStateDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.QualityDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.MediaSourceDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ReadyEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.SeekDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ViewableDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.VolumeDispatcher;

public final class EventDispatchers {
    public final AdEventDispatcher adDispatcher;
    public final PlaylistDispatcher playlistDispatcher;
    public final PlaybackStateDispatcher playbackDispatcher;
    public final AudioTrackEventDispatcher audioTrackDispatcher;
    public final BufferEventDispatcher bufferDispatcher;
    public final CaptionsEventDispatcher captionsDispatcher;
    public final ControlsEventDispatcher controlsDispatcher;
    public final MetaEventDispatcher metaDispatcher;
    public final QualityDispatcher qualityDispatcher;
    /**
     * Typed as MediaSourceDispatcher even though the field is named relatedDispatcher.
     */
    public final MediaSourceDispatcher relatedDispatcher;
    public final ClickDispatcher overlayDispatcher;
    public final OpenCloseDispatcher panelDispatcher;
    public final SeekDispatcher timeDispatcher;
    public final ViewableDispatcher viewableDispatcher;
    public final VolumeDispatcher volumeDispatcher;
    public final ReadyEventDispatcher setupDispatcher;
    public final FullscreenDispatcher fullscreenDispatcher;
    public final CastEventDispatcher castDispatcher;

    /**
     * Takes eighteen dispatchers, each with its own declared type, in the same order as the
     * fields. No argument is checked, so a null is stored as it is and only surfaces when that
     * field is used.
     */
    public EventDispatchers(AdEventDispatcher adDispatcher, PlaylistDispatcher playlistDispatcher,
            PlaybackStateDispatcher playbackDispatcher, AudioTrackEventDispatcher audioTrackDispatcher,
            BufferEventDispatcher bufferDispatcher, CaptionsEventDispatcher captionsDispatcher,
            ControlsEventDispatcher controlsDispatcher, MetaEventDispatcher metaDispatcher,
            QualityDispatcher qualityDispatcher, MediaSourceDispatcher relatedDispatcher,
            ClickDispatcher overlayDispatcher, OpenCloseDispatcher panelDispatcher,
            SeekDispatcher timeDispatcher, ViewableDispatcher viewableDispatcher,
            VolumeDispatcher volumeDispatcher, ReadyEventDispatcher setupDispatcher,
            FullscreenDispatcher fullscreenDispatcher, CastEventDispatcher castDispatcher) {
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
