/*
 * Acts as the VideoAdPlayer for the IMA SDK. loadAd() registers with the host and prepares the ad
 * without playing it. Once the host attaches a player, that player's state and error events become
 * SDK callbacks for the current ad. playAd() and pauseAd() drive playWhenReady and report play,
 * resume or pause. stopAd() tears down the player and the current ad, and release() also drops the
 * callbacks.
 */
package com.longtailvideo.jwplayer.ima;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.android.exoplayer2.Player;
import com.longtailvideo.jwplayer.core.CueHandler;
import com.longtailvideo.jwplayer.player.MediaPlayer;
import com.longtailvideo.jwplayer.player.PlayerHost;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.provider.tracking.InitializationSource;
import app.provider.tracking.UrlResolver;
import sdk.common.core.output.PlayerStateListener;
import sdk.playback.exo.listeners.PlayerAttachListener;

/**
 * Plays the ads the ad SDK hands over on a player host of their own (its own surface over the
 * player view), and tells the SDK where the ad is and when it plays, pauses, ends or fails.
 */
public final class ImaVideoAdPlayer implements VideoAdPlayer, PlayerAttachListener, PlayerStateListener {

    private final Lifecycle lifecycle;
    private final PlayerHost host;
    private final CueHandler cueHandler;
    private final InitializationSource initializationSource;
    private final UrlResolver urlResolver;
    /**
     * Copy-on-write lets the SDK add or remove callbacks while a loop below is still running over
     * them.
     */
    private final List<VideoAdPlayerCallback> callbacks = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private AdMediaInfo currentAd;
    /**
     * False from loadAd() until the first playAd(). It selects onPlay over onResume, and it allows
     * onLoaded only before playback starts.
     */
    private boolean started;

    public ImaVideoAdPlayer(@NonNull Lifecycle lifecycle, @NonNull PlayerHost host,
                            @NonNull CueHandler cueHandler,
                            @NonNull InitializationSource initializationSource,
                            @NonNull UrlResolver urlResolver) {
        this.lifecycle = lifecycle;
        this.host = host;
        this.cueHandler = cueHandler;
        this.initializationSource = initializationSource;
        this.urlResolver = urlResolver;
    }

    @Override
    public void attachPlayer(MediaPlayer player) {
        mediaPlayer = player;
        // Registers for the state and error events handled below. stopPlayer() removes it again.
        player.getListeners().addEventListener(this);
    }

    @Override
    public void addCallback(@NonNull VideoAdPlayerCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeCallback(@NonNull VideoAdPlayerCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void loadAd(@NonNull AdMediaInfo adMediaInfo, @NonNull AdPodInfo adPodInfo) {
        currentAd = adMediaInfo;
        // A new ad starts unplayed, so its first playAd() reports onPlay.
        started = false;
        // Joins the host before prepare so the host knows this listener when it builds the player.
        host.addProvider(this);
        // Prepared as a preload: it plays when the SDK asks for it.
        host.prepare(urlResolver.resolve(adMediaInfo.getUrl()), false, 0, true, -1, null, 1f, null, true);
    }

    @Override
    public void playAd(@NonNull AdMediaInfo adMediaInfo) {
        // Without an attached player the call is dropped, and callbacks get no onPlay.
        if (mediaPlayer == null) {
            return;
        }
        host.onPlay();
        mediaPlayer.setPlayWhenReady(true);
        for (VideoAdPlayerCallback callback : callbacks) {
            if (started) {
                callback.onResume(adMediaInfo);
            } else {
                callback.onPlay(adMediaInfo);
            }
        }
        // Set after the loop. For example, loadAd, playAd (onPlay), pauseAd (onPause), then playAd
        // again reports onResume.
        started = true;
    }

    @Override
    public void pauseAd(@NonNull AdMediaInfo adMediaInfo) {
        if (mediaPlayer != null) {
            // Callbacks hear onPause even when no player is attached.
            mediaPlayer.setPlayWhenReady(false);
        }
        for (VideoAdPlayerCallback callback : callbacks) {
            callback.onPause(adMediaInfo);
        }
    }

    @Override
    public void stopAd(@NonNull AdMediaInfo adMediaInfo) {
        stopPlayer();
    }

    private void stopPlayer() {
        if (mediaPlayer != null) {
            // The listener is removed before the reference is dropped, so later events from the
            // old player are not reported for the next ad.
            mediaPlayer.getListeners().removeEventListener(this);
            mediaPlayer = null;
        }
        host.release(false);
        host.removeProvider(this);
        // With no current ad, state and error events that still arrive are ignored.
        currentAd = null;
        started = false;
    }

    @Override
    public void release() {
        stopPlayer();
        // stopAd() keeps the callbacks for the next loadAd(); only release() clears them.
        callbacks.clear();
    }

    @Override
    public VideoProgressUpdate getAdProgress() {
        MediaPlayer player = mediaPlayer;
        // A missing player or a non-positive duration, such as an unknown length while loading,
        // reports not ready.
        if (player == null || player.getDuration() <= 0) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        return new VideoProgressUpdate(player.getCurrentPosition(), player.getDuration());
    }

    @Override
    public int getVolume() {
        // A fixed 100 is reported whatever the player's actual volume.
        return 100;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        AdMediaInfo ad = currentAd;
        if (ad == null) {
            return;
        }
        if (playbackState == Player.STATE_BUFFERING) {
            for (VideoAdPlayerCallback callback : callbacks) {
                callback.onBuffering(ad);
            }
        } else if (playbackState == Player.STATE_READY && !started) {
            for (VideoAdPlayerCallback callback : callbacks) {
                callback.onLoaded(ad);
            }
        } else if (playbackState == Player.STATE_ENDED) {
            for (VideoAdPlayerCallback callback : callbacks) {
                callback.onEnded(ad);
            }
        }
    }

    @Override
    public void onPlayerError(Exception error) {
        // Every player error goes to the callbacks as an error of the current ad. After
        // stopPlayer() it is ignored.
        AdMediaInfo ad = currentAd;
        if (ad == null) {
            return;
        }
        for (VideoAdPlayerCallback callback : callbacks) {
            callback.onError(ad);
        }
    }
}
