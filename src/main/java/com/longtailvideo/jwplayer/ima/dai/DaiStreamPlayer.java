/*
 * Implements IMA's VideoStreamPlayer on top of the active media provider. It follows provider
 * changes to find the ExoPlayer playing the stream, forwards that player's TXXX and emsg metadata
 * to IMA's callbacks, reports content progress, and routes pause, resume and seek to playerBridge.
 * Progress is withheld until contentStarted is set and is withheld again on each new playlist
 * item. loadUrl loads nothing itself: it records the stream's timeline mode and hands the URL to
 * the pending adRequestCallback set by DaiJsBridge.
 */
package com.longtailvideo.jwplayer.ima.dai;

import android.net.Uri;

import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.longtailvideo.jwplayer.core.PlayerApi;
import com.longtailvideo.jwplayer.core.bridge.dispatch.EventRegistry;
import com.longtailvideo.jwplayer.core.events.PlaybackEvent;
import com.longtailvideo.jwplayer.core.events.PlaylistEvent;
import com.longtailvideo.jwplayer.core.providers.MediaProvider;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.longtailvideo.jwplayer.player.ExoMediaPlayer;
import com.longtailvideo.jwplayer.player.PlayerComponent;

import sdk.common.util.listeners.AdLifecycleListener;
import sdk.common.util.media.timeline.TimelineModeResolver;
import app.event.MuteEvent;
import app.event.IndexedItemEvent;
import app.events.MuteEventListener;
import app.events.IndexedItemListener;
import app.provider.tracking.ActiveProviderSource;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class DaiStreamPlayer implements VideoStreamPlayer, MetadataOutput, ActiveProviderSource.ActiveProviderListener, MuteEventListener, IndexedItemListener, AdLifecycleListener {

    /**
     * Callbacks that IMA registers through addCallback; each one receives every metadata text.
     */
    private List<VideoStreamPlayer.VideoStreamPlayerCallback> callbacks;

    /** The ExoPlayer of the active provider, which plays the stitched stream. */
    SimpleExoPlayer contentPlayer;

    /**
     * The active provider. resume calls its play, and so does the lifecycle observer, which needs
     * it set before an app resume during an ad break.
     */
    MediaProvider playerControls;

    /**
     * False until onMuteEvent runs; while false, getContentProgress reports VIDEO_TIME_NOT_READY.
     */
    private boolean contentStarted;

    /**
     * Resolved from the stream URL in loadUrl and 3 until then; only mode 2 changes how progress
     * is computed.
     */
    private int timelineMode;

    /**
     * A scratch object reused for period lookups in getContentProgress.
     */
    private Timeline.Period period;

    private PlayerApi playerBridge;
    private StreamAdController.LogListener logListener;
    /**
     * Kept so that DaiJsBridge.releaseAds can remove this listener on teardown.
     */
    final ActiveProviderSource adEventSource;
    /**
     * Set for each request by DaiJsBridge, then fired and cleared by the first loadUrl.
     */
    StreamAdController.AdRequestCallback adRequestCallback;

    public DaiStreamPlayer(List<VideoStreamPlayer.VideoStreamPlayerCallback> list, StreamAdController.LogListener logListener, ActiveProviderSource activeProviderSource, EventRegistry<PlaylistEvent> eventRegistry, EventRegistry<PlaybackEvent> eventRegistry2, PlayerApi playerBridge) {
        this.contentStarted = false;
        this.timelineMode = 3;
        this.period = new Timeline.Period();
        this.logListener = logListener;
        this.callbacks = list;
        this.adEventSource = activeProviderSource;
        this.playerBridge = playerBridge;
        this.logListener = logListener;
        // From here on this object hears provider changes, new playlist items and PLAY events.
        activeProviderSource.addListener(this);
        eventRegistry.register(PlaylistEvent.PLAYLIST_ITEM, this);
        eventRegistry2.register(PlaybackEvent.PLAY, this);
    }

    private void logMessage(String msg) {
        StreamAdController.LogListener logListener = this.logListener;
        if (logListener != null) {
            logListener.log(msg);
        }
    }

    @Override // app.events.IndexedItemListener
    public final void onIndexedItemEvent(IndexedItemEvent playlistItemEvent) {
        // A new item withholds progress again until playback is reported as started.
        this.contentStarted = false;
    }

    @Override // app.provider.tracking.ActiveProviderSource.ActiveProviderListener
    public final void onActiveProviderChanged(MediaProvider mediaProvider) {
        onMediaProviderReady(mediaProvider);
        PlayerComponent component = mediaProvider.getPlayer();
        // Metadata is read only when the provider plays through ExoMediaPlayer; any other provider
        // leaves contentPlayer as it was.
        if (component instanceof ExoMediaPlayer) {
            onContentPlayerReady(((ExoMediaPlayer) component).exoPlayer);
        }
    }

    public final void onContentPlayerReady(SimpleExoPlayer contentPlayer) {
        // Registering as a metadata output sends the stream's timed metadata to onMetadata.
        contentPlayer.addMetadataOutput(this);
        this.contentPlayer = contentPlayer;
    }

    @Override // com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer
    public final void addCallback(VideoStreamPlayer.VideoStreamPlayerCallback videoStreamPlayerCallback) {
        this.callbacks.add(videoStreamPlayerCallback);
    }

    public final void onMediaProviderReady(MediaProvider mediaProvider) {
        this.playerControls = mediaProvider;
    }

    @Override // com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer
    public final VideoProgressUpdate getContentProgress() {
        SimpleExoPlayer contentPlayer = this.contentPlayer;
        // With no player, or content not yet started, IMA is told the time is not ready.
        if (contentPlayer == null || !this.contentStarted) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        long contentPosition = contentPlayer.getCurrentPosition();
        // In timeline mode 2 the position is made relative to the current period.
        if (this.timelineMode == 2) {
            contentPosition = this.contentPlayer.getCurrentPosition();
            Timeline timeline = this.contentPlayer.getCurrentTimeline();
            if (!timeline.isEmpty()) {
                // For example, position 65000 ms with the current period starting 5000 ms into the
                // window reports 60000 ms. An empty timeline leaves the raw position.
                contentPosition -= timeline.getPeriod(this.contentPlayer.getCurrentPeriodIndex(), this.period).getPositionInWindowMs();
            }
        }
        // The duration always comes from the player without adjustment.
        return new VideoProgressUpdate(contentPosition, this.contentPlayer.getDuration());
    }

    @Override // com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer
    public final int getVolume() {
        // Always reports full volume, whatever the mute state.
        return 100;
    }

    @Override // app.events.MuteEventListener
    public final void onMuteEvent(MuteEvent playEvent) {
        this.contentStarted = true;
    }

    @Override // com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer
    public final void loadUrl(String str, List<HashMap<String, String>> list) {
        StreamAdController.AdRequestCallback adRequestCallback = this.adRequestCallback;
        if (adRequestCallback != null) {
            // The mode comes from the format implied by the URL and decides whether
            // getContentProgress subtracts the period offset.
            this.timelineMode = TimelineModeResolver.resolveMode(TimelineModeResolver.resolveFormat(Uri.parse(str)));
            // Success is reported with the stream URL itself. Clearing the callback turns any
            // later loadUrl for this request into a no-op.
            adRequestCallback.onRequestFinished(new StreamResult(str, true));
            this.adRequestCallback = null;
        }
    }

    @Override // com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer
    public final void onAdBreakEnded() {
        logMessage("Ad Break Ended\n");
    }

    @Override // com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer
    public final void onAdBreakStarted() {
        logMessage("Ad Break Started\n");
    }

    @Override // com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer
    public final void onAdPeriodEnded() {
        logMessage("Ad Period Ended\n");
    }

    @Override // com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer
    public final void onAdPeriodStarted() {
        logMessage("Ad Period Started\n");
    }

    @Override // com.google.android.exoplayer2.metadata.MetadataOutput
    @SuppressFBWarnings(justification = "Code is copied directly from Google's example implementation", value = {"DM_DEFAULT_ENCODING"})
    public final void onMetadata(Metadata metadata) {
        // Every entry is checked. TXXX text frames pass their value and emsg entries pass their
        // message bytes, decoded with the platform default charset, each to every registered
        // callback.
        for (int i = 0; i < metadata.length(); i++) {
            Metadata.Entry entry = metadata.get(i);
            if (entry instanceof TextInformationFrame) {
                TextInformationFrame textInformationFrame = (TextInformationFrame) entry;
                if ("TXXX".equals(textInformationFrame.id)) {
                    Iterator<VideoStreamPlayer.VideoStreamPlayerCallback> it = this.callbacks.iterator();
                    while (it.hasNext()) {
                        it.next().onUserTextReceived(textInformationFrame.value);
                    }
                }
            } else if (entry instanceof EventMessage) {
                EventMessage eventMessage = (EventMessage) entry;
                String str = new String(eventMessage.messageData);
                for (VideoStreamPlayer.VideoStreamPlayerCallback videoStreamPlayerCallback : this.callbacks) {
                    videoStreamPlayerCallback.onUserTextReceived(str);
                }
            }
        }
    }

    @Override // com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer
    public final void pause() {
        this.playerBridge.pause();
    }

    @Override // com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer
    public final void removeCallback(VideoStreamPlayer.VideoStreamPlayerCallback videoStreamPlayerCallback) {
        this.callbacks.remove(videoStreamPlayerCallback);
    }

    @Override // com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer
    public final void resume() {
        // Resumes through the bridge and also, when known, through the active provider directly.
        this.playerBridge.play();
        MediaProvider playerControls = this.playerControls;
        if (playerControls != null) {
            playerControls.play();
        }
    }

    @Override // com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer
    public final void seek(long j) {
        // The position is passed through unchanged.
        this.playerBridge.seek(j);
        logMessage("seek");
    }
}
