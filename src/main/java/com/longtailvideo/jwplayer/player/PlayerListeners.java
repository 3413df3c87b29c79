/*
 * Registered once on the ExoPlayer by ExoMediaPlayer, and forwards each Player.Listener callback
 * it overrides to its own listener sets. State, error, timeline, speed and video size go to the
 * event listeners; timeline also goes to source-info listeners, size and first frame to video
 * listeners, cues to text outputs and metadata to metadata outputs. Track changes go only to the
 * single track listener, with no arguments. Each set is copy-on-write, so listeners may register
 * during a callback, and duplicates are ignored.
 */
package com.longtailvideo.jwplayer.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoSize;

import app.metadata.SourceInfoListener;
import sdk.common.core.output.MetadataOutputListener;
import sdk.common.core.output.PlayerStateListener;
import sdk.playback.exo.listeners.TextListener;
import sdk.playback.exo.listeners.VideoListener;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The one ExoPlayer listener of a media player; it hands each callback on to the listeners
 * registered for it here, so providers can come and go without touching the ExoPlayer.
 */
public final class PlayerListeners implements Player.Listener {
    /**
     * Read only to fetch the current manifest when the timeline changes.
     */
    private final Player player;
    private final Set<PlayerStateListener> eventListeners = new CopyOnWriteArraySet<>();
    private final Set<MetadataOutputListener> metadataOutputs = new CopyOnWriteArraySet<>();
    private final Set<SourceInfoListener> sourceInfoListeners = new CopyOnWriteArraySet<>();
    private final Set<VideoListener> videoListeners = new CopyOnWriteArraySet<>();
    private final Set<TextListener> textOutputs = new CopyOnWriteArraySet<>();
    /**
     * A single slot, not a set, so setting a new listener replaces the old one.
     */
    @Nullable private PlayerStateListener trackListener;

    public PlayerListeners(Player player) {
        this.player = player;
    }

    public void addEventListener(PlayerStateListener listener) {
        // Adding a listener that is already present has no effect.
        eventListeners.add(listener);
    }

    public void removeEventListener(PlayerStateListener listener) {
        eventListeners.remove(listener);
    }

    public void addMetadataOutput(MetadataOutputListener listener) {
        metadataOutputs.add(listener);
    }

    public void removeMetadataOutput(MetadataOutputListener listener) {
        metadataOutputs.remove(listener);
    }

    public void addSourceInfoListener(SourceInfoListener listener) {
        sourceInfoListeners.add(listener);
    }

    public void removeSourceInfoListener(SourceInfoListener listener) {
        sourceInfoListeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    public void addTextOutput(TextListener listener) {
        textOutputs.add(listener);
    }

    public void removeTextOutput(TextListener listener) {
        textOutputs.remove(listener);
    }

    /** The one listener told when the selected tracks change; null removes it. */
    public void setTrackListener(@Nullable PlayerStateListener listener) {
        trackListener = listener;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        for (PlayerStateListener listener : eventListeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void onPlayerError(@NonNull ExoPlaybackException error) {
        // Errors reach only the event listeners, each with the same exception.
        for (PlayerStateListener listener : eventListeners) {
            listener.onPlayerError(error);
        }
    }

    @Override
    public void onTimelineChanged(@NonNull Timeline timeline, int reason) {
        // Fetched once so both groups of listeners see the same manifest object; it is null for
        // sources that have none.
        Object manifest = player.getCurrentManifest();
        for (PlayerStateListener listener : eventListeners) {
            // The change reason is not passed on.
            listener.onTimelineChanged(timeline, manifest);
        }
        for (SourceInfoListener listener : sourceInfoListeners) {
            listener.onSourceInfoRefreshed(timeline, manifest);
        }
    }

    @Override
    public void onPlaybackParametersChanged(@NonNull PlaybackParameters playbackParameters) {
        for (PlayerStateListener listener : eventListeners) {
            listener.onPlaybackParametersChanged(playbackParameters);
        }
    }

    @Override
    public void onTracksChanged(@NonNull TrackGroupArray trackGroups, @NonNull TrackSelectionArray trackSelections) {
        // Copied to a local so the null check and the call use the same listener even if it is
        // replaced meanwhile.
        PlayerStateListener listener = trackListener;
        if (listener != null) {
            listener.onTracksChanged();
        }
    }

    @Override
    public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
        // Video listeners are told before event listeners, each with the width, the height, the
        // rotation not yet applied and the pixel aspect ratio.
        for (VideoListener listener : videoListeners) {
            listener.onVideoSizeChanged(videoSize.width, videoSize.height,
                    videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio);
        }
        for (PlayerStateListener listener : eventListeners) {
            listener.onVideoSizeChanged(videoSize.width, videoSize.height,
                    videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio);
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        // Event listeners are not told of the first frame.
        for (VideoListener listener : videoListeners) {
            listener.onRenderedFirstFrame();
        }
    }

    @Override
    public void onCues(@NonNull List<Cue> cues) {
        // Every cue list is passed on, including empty ones, which ExoPlayer sends to clear the
        // captions shown.
        for (TextListener listener : textOutputs) {
            listener.onCues(cues);
        }
    }

    @Override
    public void onMetadata(@NonNull Metadata metadata) {
        for (MetadataOutputListener listener : metadataOutputs) {
            listener.onMetadata(metadata);
        }
    }
}
