/*
 * Keeps the caption menu for the current media item. addTracks turns ExoPlayer text formats into
 * TextTrack entries in tracks, puts a synthetic off entry at position 0, and records in
 * trackIndexMap which format index each menu position came from. selectTrack later takes a menu
 * position, resolves it back to a format index, hands that to the player as the renderer track,
 * and shows or hides captions. Each selection change is published as CAPTIONS_CHANGED on both
 * dispatchers, and notifyCaptionsList publishes a track list the same way. addTracks has to run
 * first, because selectTrack ignores positions outside tracks.
 */
package com.longtailvideo.jwplayer.player.captions;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;

import com.google.android.exoplayer2.Format;
import com.longtailvideo.jwplayer.core.bridge.dispatch.CaptionsEventDispatcher;
import com.longtailvideo.jwplayer.core.events.CaptionsEvent;
import com.longtailvideo.jwplayer.player.PlayerController;

import app.event.AdBreaksEvent;
import app.event.VolumeEvent2;
import app.media.track.TextTrack;
import app.media.track.TrackKind;
import player.api.PlayerApi;

import java.util.ArrayList;
import java.util.List;

public final class CaptionTrackController {

    private CaptionsEventDispatcher dispatcher;
    private CaptionsEventDispatcher secondaryDispatcher;

    public final List<TextTrack> tracks;
    /*
     * Maps a position in tracks (including the off entry) to the index of its format.
     */
    private SparseArrayCompat<Integer> trackIndexMap;
    private PlayerApi config;

    /**
     * Position in tracks, not a format index; 0 is the off entry.
     */
    public int selectedPosition = 0;
    /**
     * Format index last chosen for the renderer, or -1 for none; both addTracks and selectTrack
     * write it.
     */
    public int rendererIndex = -1;

    public PlayerController player;

    // Index of the format used as the default text track
    public int defaultTextIndex = -1;
    /**
     * addTracks only ever sets this to true, once it sees a forced CEA format; while it is true,
     * later CEA formats enter the menu and switching off passes -1 instead of defaultTextIndex.
     */
    public boolean defaultSelected = false;

    /** Set once cues of an embedded (CEA) caption track have been seen for the current item. */
    public boolean embeddedDetected = false;

    public CaptionTrackController(@NonNull PlayerController player,
        @NonNull CaptionsEventDispatcher dispatcher,
        @NonNull CaptionsEventDispatcher secondaryDispatcher,
        @NonNull PlayerApi config
    ) {
        this.player = player;
        this.dispatcher = dispatcher;
        this.secondaryDispatcher = secondaryDispatcher;
        this.tracks = new ArrayList<>();
        this.trackIndexMap = new SparseArrayCompat<>();
        this.config = config;
    }

    /**
     * One event built from the config and the new position is published, as the same instance, to
     * the primary dispatcher and then to the secondary one.
     */
    private void notifyCaptionsChanged(final int position) {
        final VolumeEvent2 captionsEvent = new VolumeEvent2(this.config, position);
        dispatcher.publish(CaptionsEvent.CAPTIONS_CHANGED, captionsEvent);
        secondaryDispatcher.publish(CaptionsEvent.CAPTIONS_CHANGED, captionsEvent);
    }

    public final void selectTrack(final int selectedPosition) {
        // Out-of-range positions return without touching the player or sending an event; while
        // tracks is empty, every position is out of range.
        if (selectedPosition < 0 || selectedPosition >= tracks.size()) {
            return;
        }

        this.selectedPosition = selectedPosition;
        final boolean hide = selectedPosition == 0;
        // Off does not always clear the renderer. Without a forced CEA track the renderer is
        // pointed at defaultTextIndex, e.g. defaultSelected false and defaultTextIndex 3 gives
        // rendererIndex 3; with one, -1 is passed.
        if (hide) {
            player.hideCaptions();
            rendererIndex = defaultSelected ? -1 : defaultTextIndex;
            player.setRendererTrack(2, rendererIndex);
        } else {
            // A position with no map entry falls back to -1.
            rendererIndex = trackIndexMap.get(this.selectedPosition, -1);
            player.setRendererTrack(2, rendererIndex);
            player.showCaptions();
        }
        notifyCaptionsChanged(this.selectedPosition);
    }

    /**
     * Only appends: tracks, trackIndexMap and the default fields are not reset, so a second call
     * extends the existing menu.
     */
    public final void addTracks(final List<Format> formats) {
        // Try to find the default caption track automatically and use it as
        // default instead of off
        for (int i = 0; i < formats.size(); i++) {
            final Format format = formats.get(i);

            final TextTrack track = CaptionUtils.fromFormat(format);
            // Formats that fromFormat cannot convert, and tracks equal to one already listed, are
            // skipped, but i still counts them, so map values stay indexes into formats.
            if (null == track || (tracks.contains(track))) {
                continue;
            }

            final boolean isForced = track.isForced();

            final boolean defaultCandidate = CaptionUtils.isCeaFormat(format);
            if (defaultCandidate) {
                // With several CEA formats, the last one seen wins.
                defaultTextIndex = i;
            }

            // If there is a forced cea track, use that as default, not off
            if (defaultCandidate && isForced) {
                defaultSelected = true;
            }

            // A CEA format seen before any forced CEA format becomes the renderer default and is
            // kept out of the menu through skip.
            if (defaultCandidate && !defaultSelected) {
                rendererIndex = defaultTextIndex;
            }

            final boolean skip = defaultCandidate && !defaultSelected;
            if (!skip) {
                // Add off track
                if (tracks.isEmpty()) {
                    // The off entry is added only just before the first real track, so if every
                    // format is skipped, tracks stays empty.
                    final TextTrack offTrack = new TextTrack.Builder().setLabel("off")
                                                            .setKind(TrackKind.CAPTIONS)
                                                            .setLanguage("Off")
                                                            .setForced(false)
                                                            .build();
                    tracks.add(offTrack);
                }

                // Add the track
                tracks.add(track);
                int currentIdx = tracks.size() - 1;
                // Example: formats [vtt, non-forced CEA, forced vtt] give tracks [off, vtt, forced
                // vtt] and map {1→0, 2→2}; rendererIndex becomes 1 at the CEA format, then
                // selectedPosition 2 and rendererIndex 2 at the forced one.
                trackIndexMap.put(currentIdx, i);
                // A forced track becomes the selection; with several, the last one added wins.
                if (isForced) {
                    selectedPosition = currentIdx;
                    rendererIndex = i;
                }
            }
        }
    }

    /**
     * Publishes the given list and position rather than the fields, so to report the current
     * state, callers pass tracks and selectedPosition themselves.
     */
    public final void notifyCaptionsList(final List<TextTrack> tracks,
        final int selectedPosition
    ) {
        final AdBreaksEvent captionsEvent = new AdBreaksEvent(this.config, tracks, selectedPosition);
        dispatcher.publish(CaptionsEvent.CAPTIONS_LIST, captionsEvent);
        secondaryDispatcher.publish(CaptionsEvent.CAPTIONS_LIST, captionsEvent);
    }
}
