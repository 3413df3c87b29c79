/*
 * Wraps one SimpleExoPlayer behind the MediaPlayer contract, turning flat per-type track indexes
 * into ExoPlayer renderer, group and track positions through the DefaultTrackSelector's
 * parameters. Construction registers a single PlayerListeners as the ExoPlayer's listener, and
 * callers reach player events through getListeners. Every track read and write starts from the
 * selector's current mapped track info. Before the tracks are mapped, or when there is no
 * selector, track lists are empty, selections read as -1 and selection calls do nothing.
 * ErrorMapper turns playback exceptions into a type string and a code, and scheduleMessage sets
 * callbacks at media positions.
 */
package com.longtailvideo.jwplayer.player;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.PlayerMessage;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the ExoPlayer instance a provider plays through, and schedules callbacks at playback
 * positions of the current item. Track types are 0 video, 1 audio and 2 text; the tracks of a type
 * are the formats of the first renderer of that type, group by group.
 */
public class ExoMediaPlayer implements MediaPlayer {

    /** How an error is reported to the web player. */
    public static final class ErrorInfo {
        /**
         * One of "source", "renderer", "remote", "unexpected" or "unknown", as ErrorMapper sets
         * it.
         */
        public final String errorType;
        public final int code;

        public ErrorInfo(String errorType, int code) {
            this.errorType = errorType;
            this.code = code;
        }
    }

    /** Sorts player errors into the types the web player reports. */
    public static final class ErrorMapper {
        private ErrorMapper() {
        }

        /**
         * Source errors are "source" with the HTTP response code when the server answered with
         * one; renderer, remote and unexpected errors get their own type; anything else is
         * "unknown". The code is otherwise the ExoPlayer error type, or -1.
         */
        public static ErrorInfo map(Exception error) {
            if (error instanceof ExoPlaybackException) {
                ExoPlaybackException playbackError = (ExoPlaybackException) error;
                switch (playbackError.type) {
                    case ExoPlaybackException.TYPE_SOURCE: {
                        // Walks the whole cause chain, since the HTTP error may be wrapped in
                        // other exceptions. For example, a 404 answer at any depth of wrapping
                        // gives ("source", 404).
                        Throwable cause = playbackError.getSourceException();
                        while (cause != null) {
                            if (cause instanceof HttpDataSource.InvalidResponseCodeException) {
                                return new ErrorInfo("source",
                                        ((HttpDataSource.InvalidResponseCodeException) cause).responseCode);
                            }
                            cause = cause.getCause();
                        }
                        // With no HTTP code found, the code falls back to the value of TYPE_SOURCE
                        // itself.
                        return new ErrorInfo("source", playbackError.type);
                    }
                    case ExoPlaybackException.TYPE_RENDERER:
                        return new ErrorInfo("renderer", playbackError.type);
                    case ExoPlaybackException.TYPE_REMOTE:
                        return new ErrorInfo("remote", playbackError.type);
                    case ExoPlaybackException.TYPE_UNEXPECTED:
                        return new ErrorInfo("unexpected", playbackError.type);
                    default:
                        return new ErrorInfo("unknown", playbackError.type);
                }
            }
            // Exceptions that are not ExoPlaybackException, and null, which fails instanceof, land
            // here.
            return new ErrorInfo("unknown", -1);
        }
    }

    /** Receives the payload of a scheduled message when playback reaches its position. */
    public interface MessageCallback<T> {
        void onMessage(T payload);
    }

    /**
     * Public so the host can read the position and release it directly; this wrapper never
     * releases it.
     */
    @NonNull public final SimpleExoPlayer exoPlayer;

    /**
     * Kept so the next setAnalyticsListener can unregister it, so at most one listener is
     * registered through this class.
     */
    @Nullable private AnalyticsListener analyticsListener;

    /**
     * Null with the one-argument constructor, which leaves every track method inert because
     * mappedTrackInfo then returns null.
     */
    @Nullable private final DefaultTrackSelector trackSelector;
    private final PlayerListeners listeners;
    /** The video track last seen delivered while the player chooses the quality itself. */
    public int selectedVideoTrack = -1;

    public ExoMediaPlayer(@NonNull SimpleExoPlayer exoPlayer) {
        this(exoPlayer, null);
    }

    public ExoMediaPlayer(@NonNull SimpleExoPlayer exoPlayer, @Nullable DefaultTrackSelector trackSelector) {
        this.exoPlayer = exoPlayer;
        this.trackSelector = trackSelector;
        // This is the one ExoPlayer listener; PlayerListeners passes its callbacks on to whatever
        // registers with it.
        this.listeners = new PlayerListeners(exoPlayer);
        exoPlayer.addListener(listeners);
    }

    /**
     * Sends a message that calls back with the payload on the calling thread when playback
     * reaches positionMs. The message stays after delivery, so it fires again after a seek back;
     * cancel the returned message to stop it.
     */
    @SuppressWarnings("unchecked")
    public <T> PlayerMessage scheduleMessage(int positionMs, T payload, @NonNull MessageCallback<T> callback) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, and the callbacks run there. The payload given back is the one set here,
        // so the cast to T matches it.
        return exoPlayer
                .createMessage((messageType, messagePayload) -> callback.onMessage((T) messagePayload))
                .setPosition(positionMs)
                .setDeleteAfterDelivery(false)
                .setHandler(new Handler())
                .setPayload(payload)
                .send();
    }

    @Override
    public void setAnalyticsListener(@Nullable AnalyticsListener analyticsListener) {
        if (this.analyticsListener != null) {
            exoPlayer.removeAnalyticsListener(this.analyticsListener);
        }
        this.analyticsListener = analyticsListener;
        if (analyticsListener != null) {
            exoPlayer.addAnalyticsListener(analyticsListener);
        }
    }

    @Override
    public PlayerListeners getListeners() {
        return listeners;
    }

    private static int exoTrackType(int trackType) {
        switch (trackType) {
            case 0:
                return C.TRACK_TYPE_VIDEO;
            case 1:
                return C.TRACK_TYPE_AUDIO;
            case 2:
                return C.TRACK_TYPE_TEXT;
            default:
                return C.TRACK_TYPE_UNKNOWN;
        }
    }

    /** The index of the first renderer of the type, or -1. */
    private int rendererIndex(@Nullable MappingTrackSelector.MappedTrackInfo info, int trackType) {
        // Null before the tracks are mapped or when there is no selector; callers treat -1 as no
        // such renderer.
        if (info == null) {
            return -1;
        }
        int type = exoTrackType(trackType);
        // Only the first renderer of the type counts, so tracks of later renderers of the same
        // type are never listed or selected.
        for (int i = 0; i < info.getRendererCount(); i++) {
            if (info.getRendererType(i) == type) {
                return i;
            }
        }
        return -1;
    }

    @Nullable
    private MappingTrackSelector.MappedTrackInfo mappedTrackInfo() {
        return trackSelector == null ? null : trackSelector.getCurrentMappedTrackInfo();
    }

    @Override
    public List<Format> getTracks(int trackType) {
        List<Format> formats = new ArrayList<>();
        MappingTrackSelector.MappedTrackInfo info = mappedTrackInfo();
        int renderer = rendererIndex(info, trackType);
        // Also covers info being null, so the dereference below is reached only with mapped info.
        if (renderer < 0) {
            return formats;
        }
        TrackGroupArray groups = info.getTrackGroups(renderer);
        // Groups are flattened in order, so a flat index is the track's position across all
        // groups; flatIndex and selectTrack rely on this same order.
        for (int g = 0; g < groups.length; g++) {
            TrackGroup group = groups.get(g);
            for (int t = 0; t < group.length; t++) {
                formats.add(group.getFormat(t));
            }
        }
        return formats;
    }

    /** The list index of track t of group g of the renderer. */
    private static int flatIndex(TrackGroupArray groups, int groupIndex, int trackIndex) {
        // Example: with group lengths [3, 2], group 1 and track 1, group 0 adds 3, giving 3 + 1 =
        // 4.
        int index = 0;
        for (int g = 0; g < groupIndex; g++) {
            index += groups.get(g).length;
        }
        return index + trackIndex;
    }

    @Override
    public int getSelectedTrackIndex(int trackType) {
        MappingTrackSelector.MappedTrackInfo info = mappedTrackInfo();
        int renderer = rendererIndex(info, trackType);
        if (renderer < 0) {
            return -1;
        }
        TrackGroupArray groups = info.getTrackGroups(renderer);
        // trackSelector is non-null here, because a renderer can only be found through its mapped
        // info.
        DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
        // A disabled renderer, as when captions are off, reads as no selection even if an override
        // is still stored.
        if (parameters.getRendererDisabled(renderer)) {
            return -1;
        }
        DefaultTrackSelector.SelectionOverride override = parameters.getSelectionOverride(renderer, groups);
        // An override wins over what the player is playing; when it holds several tracks, the
        // first is reported.
        if (override != null && override.length > 0) {
            return flatIndex(groups, override.groupIndex, override.tracks[0]);
        }
        // Video without an override is left to the player, so the index comes from the public
        // selectedVideoTrack rather than from the ExoPlayer selection.
        if (trackType == 0) {
            return selectedVideoTrack;
        }
        // For audio and text the player's active selection is used; getCurrentTrackSelections is
        // indexed by renderer, matching the mapped info.
        TrackSelection selection = exoPlayer.getCurrentTrackSelections().get(renderer);
        if (selection != null && selection.length() > 0) {
            // indexOf gives -1 when the selected group is not among this renderer's mapped groups,
            // and that case falls through to -1.
            int groupIndex = groups.indexOf(selection.getTrackGroup());
            if (groupIndex >= 0) {
                return flatIndex(groups, groupIndex, selection.getIndexInTrackGroup(0));
            }
        }
        return -1;
    }

    @Override
    public void selectTrack(int trackType, int index) {
        MappingTrackSelector.MappedTrackInfo info = mappedTrackInfo();
        int renderer = rendererIndex(info, trackType);
        if (renderer < 0) {
            return;
        }
        TrackGroupArray groups = info.getTrackGroups(renderer);
        DefaultTrackSelector.ParametersBuilder builder = trackSelector.buildUponParameters();
        // Clearing first keeps at most one override per renderer, whether a new track is chosen or
        // none.
        builder.clearSelectionOverrides(renderer);
        if (index < 0) {
            if (trackType == 0) {
                selectedVideoTrack = -1;
            }
            // No video or audio choice means the player picks; no text choice means captions off.
            builder.setRendererDisabled(renderer, trackType == 2);
        } else {
            // Turns the flat index back into a group and a track. With group lengths [3, 2], index
            // 4 skips 3 in group 0 and leaves track 1 of group 1. An index past the end sets no
            // override, so the player keeps choosing.
            int remaining = index;
            for (int g = 0; g < groups.length; g++) {
                if (remaining < groups.get(g).length) {
                    builder.setSelectionOverride(renderer, groups,
                            new DefaultTrackSelector.SelectionOverride(g, remaining));
                    break;
                }
                remaining -= groups.get(g).length;
            }
            // Re-enables the renderer in case captions had been turned off.
            builder.setRendererDisabled(renderer, false);
            if (trackType == 0) {
                selectedVideoTrack = index;
            }
        }
        // Nothing changes in the selector until the built parameters are applied here.
        trackSelector.setParameters(builder);
    }

    /**
     * disabled switches the text renderer on or off. clearChoice also drops its override, so
     * captions turned on after that start with the selector's own choice.
     */
    private void setTextRendererDisabled(boolean disabled, boolean clearChoice) {
        MappingTrackSelector.MappedTrackInfo info = mappedTrackInfo();
        int renderer = rendererIndex(info, 2);
        if (renderer < 0) {
            return;
        }
        DefaultTrackSelector.ParametersBuilder builder = trackSelector.buildUponParameters();
        if (clearChoice) {
            builder.clearSelectionOverrides(renderer);
        }
        builder.setRendererDisabled(renderer, disabled);
        trackSelector.setParameters(builder);
    }

    @Override
    public void clearTextSelection() {
        setTextRendererDisabled(true, true);
    }

    @Override
    public void applyTextSelection() {
        // Same call as showCaptions: it re-enables the text renderer and keeps any override, which
        // is how the last selected track comes back.
        setTextRendererDisabled(false, false);
    }

    @Override
    public void setRendererTrack(int rendererType, int formatIndex) {
        // A negative index clears the override but leaves the renderer enabled, unlike
        // selectTrack(2, -1), which also disables text; selectedVideoTrack is not reset on this
        // path.
        if (formatIndex < 0) {
            MappingTrackSelector.MappedTrackInfo info = mappedTrackInfo();
            int renderer = rendererIndex(info, rendererType);
            if (renderer >= 0) {
                trackSelector.setParameters(trackSelector.buildUponParameters().clearSelectionOverrides(renderer));
            }
        } else {
            selectTrack(rendererType, formatIndex);
        }
    }

    @Override
    public void showCaptions() {
        setTextRendererDisabled(false, false);
    }

    @Override
    public void hideCaptions() {
        // Keeps the override so that showCaptions restores the same track.
        setTextRendererDisabled(true, false);
    }

    @Override
    public int getPlaybackState() {
        return exoPlayer.getPlaybackState();
    }

    @Override
    public boolean getPlayWhenReady() {
        return exoPlayer.getPlayWhenReady();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        exoPlayer.setPlayWhenReady(playWhenReady);
    }

    @Override
    public long getCurrentPosition() {
        return exoPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        long duration = exoPlayer.getDuration();
        // C.TIME_UNSET, reported while the duration is not yet known, reads as 0.
        return duration == C.TIME_UNSET ? 0 : duration;
    }

    @Override
    public int getBufferedPercentage() {
        return exoPlayer.getBufferedPercentage();
    }

    @Override
    public void seekTo(long positionMs) {
        exoPlayer.seekTo(positionMs);
    }

    @Override
    public void seekToDefaultPosition() {
        exoPlayer.seekToDefaultPosition();
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        exoPlayer.setPlaybackParameters(new PlaybackParameters(speed));
    }

    @Override
    public void setVolume(float volume) {
        exoPlayer.setVolume(volume);
    }

    @Override
    public void reset() {
        exoPlayer.stop();
        exoPlayer.clearMediaItems();
    }
}
