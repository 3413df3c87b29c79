/*
 * Keeps at most one ExoMediaPlayer at a time. prepare releases any current player, then builds a
 * fresh SimpleExoPlayer with its own DefaultTrackSelector, the load control from PlayerLoadConfig
 * and the shared SurfaceView, and attaches it to the registered providers before preparing.
 * release(true) saves the position, paired with the resume id of the last prepare; the next
 * prepare with resume set and the same id seeks there once. setInForeground and the play flags
 * together decide whether coming back to the foreground restarts playback. All view changes are
 * posted to the handler.
 */
package com.longtailvideo.jwplayer.player;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.jwplayer.pub.view.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlaybackState;
import com.longtailvideo.jwplayer.player.captions.SubtitleSourceMerger;

import app.media.track.TextTrack;
import player.api.PlayerLoadConfig;
import sdk.playback.exo.listeners.PlayerAttachListener;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Makes and owns the ExoPlayer a provider plays through, and the surface the video is drawn on
 * (at the back of the player view, under the controls). Each prepare builds a new player for the
 * item and hands it to the providers that asked for it; release drops it. When released to
 * continue later, the position is kept under the item's resume id, so a new prepare of the same
 * item can start there. The host pauses playback while the app is in the background.
 */
public final class PlayerHost {
    private final Context context;
    private final JWPlayerView playerView;
    private final Handler handler;
    final PlaybackState stateModel;
    private final PlayerLoadConfig loadConfig;
    /**
     * Copy-on-write, so providers can be added or removed while prepare is attaching.
     */
    private final Set<PlayerAttachListener> providers = new CopyOnWriteArraySet<>();
    /** The surface the video is drawn on. */
    final SurfaceView displayView;

    @Nullable private ExoMediaPlayer mediaPlayer;
    /**
     * Once set, prepare does nothing; release still works.
     */
    boolean destroyed;
    /**
     * Starts true and is recorded even when there is no player, so the next prepare does not start
     * playing in the background.
     */
    private boolean inForeground = true;
    private boolean playRequested;
    /**
     * Set only when going to the background paused a player that was playing, so returning
     * restarts only what the background paused.
     */
    private boolean pausedByBackground;
    private int savedResumeId;
    /**
     * C.TIME_UNSET means nothing is saved; savedResumeId names the item a saved value belongs to.
     */
    private long savedPosition = C.TIME_UNSET;

    public PlayerHost(Context context, Lifecycle lifecycle, JWPlayerView playerView, Handler handler,
                      PlaybackState stateModel, PlayerLoadConfig loadConfig) {
        this.context = context;
        this.playerView = playerView;
        this.handler = handler;
        this.stateModel = stateModel;
        this.loadConfig = loadConfig;
        this.displayView = new SurfaceView(context);
        // Hidden until a provider of this host plays, since each provider has its own host.
        this.displayView.setVisibility(android.view.View.INVISIBLE);
        // Index 0 puts the surface behind every other child of the player view. This runs on the
        // handler, as does creating PrivateLifecycleObserverEmpc with the lifecycle and this host.
        handler.post(() -> {
            playerView.addView(displayView, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            new PrivateLifecycleObserverEmpc(lifecycle, this);
        });
    }

    public final void addProvider(PlayerAttachListener provider) {
        providers.add(provider);
    }

    public final void removeProvider(PlayerAttachListener provider) {
        providers.remove(provider);
    }

    /** The media player of the current item, or null when none is prepared. */
    @Nullable
    public final ExoMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Builds a player for the media at url with its side-loaded caption tracks (each track's
     * label holds its URL) and gives it to the providers when attachProviders is set. It starts at
     * startPosition (ms) when that is not -1, else where the same item (resumeId) was left when
     * resume is set. It plays at once when resume is set and this is not a preload.
     */
    public final void prepare(String url, boolean resume, long startPosition, boolean attachProviders,
                              int resumeId, @Nullable Map<String, String> extras, float playbackSpeed,
                              @Nullable List<TextTrack> captionTracks, boolean preload) {
        if (destroyed) {
            return;
        }
        if (mediaPlayer != null) {
            // Drops the old player and any saved position, and posts hiding the surface, so a
            // leftover saved value cannot apply to the new item.
            release(false);
        }
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
        String userAgent = UserAgentProvider.getUserAgent(context);
        SimpleExoPlayer exoPlayer = new SimpleExoPlayer.Builder(context)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadConfig.getLoadControl())
                .build();
        exoPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MOVIE)
                .build(), true);
        // Every player of this host draws on the same SurfaceView; release detaches it from the
        // old player first.
        exoPlayer.setVideoSurfaceView(displayView);

        DefaultMediaSourceFactory sourceFactory = new DefaultMediaSourceFactory(new DefaultDataSourceFactory(context, userAgent));
        MediaSource content = sourceFactory.createMediaSource(new MediaItem.Builder()
                .setUri(url)
                .setTag(extras)
                .build());
        // The merged source is used when the merger returns one; null falls back to the plain
        // content source.
        MediaSource captioned = SubtitleSourceMerger.createMergedSource(context, content, captionTracks);
        exoPlayer.setMediaSource(captioned != null ? captioned : content);

        long position = startPosition;
        // Example: with startPosition -1, resume set, resumeId 7 matching the saved 7 and 42000
        // saved, playback seeks to 42000. Any explicit startPosition wins, and a mismatched id
        // starts at the default position.
        if (position == -1 && resume && resumeId == savedResumeId && savedPosition != C.TIME_UNSET) {
            position = savedPosition;
        }
        if (position >= 0) {
            exoPlayer.seekTo(position);
        }
        // A speed of zero or less plays at normal speed.
        exoPlayer.setPlaybackParameters(new PlaybackParameters(playbackSpeed > 0 ? playbackSpeed : 1f));
        // The saved position is used at most once, and the new id pairs the next release(true)
        // with this item.
        savedResumeId = resumeId;
        savedPosition = C.TIME_UNSET;

        mediaPlayer = new ExoMediaPlayer(exoPlayer, trackSelector);
        if (attachProviders) {
            for (PlayerAttachListener provider : providers) {
                provider.attachPlayer(mediaPlayer);
            }
        }
        exoPlayer.prepare();
        // A player prepared in the background stays paused, and because pausedByBackground is not
        // set here, returning to the foreground does not start it.
        exoPlayer.setPlayWhenReady(resume && !preload && inForeground);
    }

    /**
     * Drops the current player. With canContinue the position is kept for a later prepare of the
     * same item.
     */
    public final void release(boolean canContinue) {
        ExoMediaPlayer current = mediaPlayer;
        // Cleared before releasing, so getMediaPlayer already returns null while the old player is
        // torn down.
        mediaPlayer = null;
        if (current != null) {
            // Read before release, which ends the player whose position is wanted.
            savedPosition = canContinue ? current.exoPlayer.getCurrentPosition() : C.TIME_UNSET;
            current.exoPlayer.clearVideoSurfaceView(displayView);
            current.exoPlayer.release();
        }
        // With canContinue the surface's visibility is left as it is for the prepare that
        // continues.
        if (!canContinue) {
            handler.post(() -> displayView.setVisibility(android.view.View.INVISIBLE));
        }
    }

    /** The page asked a provider to play. */
    public final void onPlayRequested() {
        playRequested = true;
    }

    /** A provider starts playing: the video surface is shown. */
    public final void onPlay() {
        handler.post(() -> displayView.setVisibility(android.view.View.VISIBLE));
    }

    /**
     * Another provider has taken the place of this host's provider (the setup binder tells the one
     * it held): the video surface is hidden until this host's provider plays again.
     */
    public final void onProviderInitialized() {
        handler.post(() -> displayView.setVisibility(android.view.View.INVISIBLE));
    }

    /**
     * Going to the background pauses playback; coming back resumes it only if it was paused that
     * way and play had been asked for.
     */
    final void setInForeground(boolean foreground) {
        inForeground = foreground;
        ExoMediaPlayer current = mediaPlayer;
        if (current == null) {
            return;
        }
        if (!foreground) {
            // Only a player set to play is paused, and only then is the flag set, so a pause the
            // user made is not undone later.
            if (current.exoPlayer.getPlayWhenReady()) {
                pausedByBackground = true;
                current.exoPlayer.setPlayWhenReady(false);
            }
        } else if (pausedByBackground) {
            pausedByBackground = false;
            // playRequested is set by onPlayRequested and never cleared in this class, so once
            // play has been requested, a background pause is always undone.
            if (playRequested) {
                current.exoPlayer.setPlayWhenReady(true);
            }
        }
    }
}
