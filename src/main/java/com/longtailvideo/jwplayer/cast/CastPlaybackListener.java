/*
 * Turns remote media client callbacks into player script calls and time events. Registering in the
 * constructor makes status updates arrive; progress updates every 100 ms are subscribed only while
 * the receiver plays and are dropped on each handled state change. Status changes map to player
 * states, and a finished item either loads the next playlist index or, after the last item, leaves
 * fullscreen and ends the session.
 */
package com.longtailvideo.jwplayer.cast;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.longtailvideo.jwplayer.core.bridge.dispatch.EventRegistry;
import com.longtailvideo.jwplayer.core.events.SeekEvent;

import player.api.PlayerApi;
import player.api.PlayerState;
import app.event.RangeEvent2;

import org.json.JSONException;
import org.json.JSONObject;

public final class CastPlaybackListener extends RemoteMediaClient.Callback implements RemoteMediaClient.ProgressListener {
    final RemoteMediaClient remoteMediaClient;
    private final PlayerScriptBridge bridge;
    private final EventRegistry<SeekEvent> timeObservers;
    private final EventRegistry<SeekEvent> secondaryTimeObservers;
    private final PlayerApi playlist;
    private final CastContext castContext;
    /**
     * Starts as unknown, so the first known state always counts as a change.
     */
    private int lastPlayerState = MediaStatus.PLAYER_STATE_UNKNOWN;

    public CastPlaybackListener(CastContext castContext, RemoteMediaClient remoteMediaClient, PlayerScriptBridge bridge, EventRegistry<SeekEvent> timeObservers, EventRegistry<SeekEvent> secondaryTimeObservers, PlayerApi playlist) {
        this.castContext = castContext;
        this.remoteMediaClient = remoteMediaClient;
        this.bridge = bridge;
        this.playlist = playlist;
        this.timeObservers = timeObservers;
        this.secondaryTimeObservers = secondaryTimeObservers;
        this.remoteMediaClient.registerCallback(this);
    }

    @Override
    public final void onProgressUpdated(long seconds, long seconds2) {
        long start = this.remoteMediaClient.getApproximateLiveSeekableRangeStart();
        long end = this.remoteMediaClient.getApproximateLiveSeekableRangeEnd();
        double secondsDouble = ((double) seconds) / 1000.0d;
        double secondsDouble2 = ((double) seconds2) / 1000.0d;
        this.timeObservers.publish(SeekEvent.TIME, new RangeEvent2(this.playlist, secondsDouble, secondsDouble2));
        JSONObject obj = new JSONObject();
        try {
            obj.put("start", ((double) start) / 1000.0d);
            // An end of 0 falls back to the duration, so end 0 with a 120000 ms duration reports
            // end 120.0.
            obj.put("end", end == 0 ? secondsDouble2 : ((double) end) / 1000.0d);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The script gets progress, duration and the range object, in that order.
        this.bridge.runScript("triggerTime(" + secondsDouble + "," + secondsDouble2 + "," + obj.toString() + ");");
        // The secondary observers are told only after the script call.
        this.secondaryTimeObservers.publish(SeekEvent.TIME, new RangeEvent2(this.playlist, secondsDouble, secondsDouble2));
    }

    @Override
    public final void onStatusUpdated() {
        super.onStatusUpdated();
        MediaStatusHelper.handleIdleStatus(this.remoteMediaClient.getMediaStatus());
        int playerState = this.remoteMediaClient.getPlayerState();
        // IDLE is handled on every update even when repeated; other states only when they differ
        // from the last one seen.
        if (this.lastPlayerState != playerState || playerState == MediaStatus.PLAYER_STATE_IDLE) {
            this.lastPlayerState = playerState;
            // Progress updates stop on each handled change; only the PLAYING branch adds them
            // back.
            this.remoteMediaClient.removeProgressListener(this);
            if (playerState == MediaStatus.PLAYER_STATE_IDLE) {
                if (this.remoteMediaClient.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {
                    this.bridge.runScript("triggerComplete();");
                    // Example: with 3 items and current index 2, the next index 3 equals the size,
                    // so the session ends instead of loading an item.
                    int playlistIndex = this.playlist.getPlaylistIndex() + 1;
                    if (playlistIndex == this.playlist.getPlaylist().size()) {
                        this.playlist.setFullscreenMode(false);
                        this.castContext.getSessionManager().endCurrentSession(true);
                        return;
                    }
                    this.bridge.runScript("playlistItem(" + playlistIndex + ");");
                    return;
                }
                // Idle for any reason other than finished only sets the idle state.
                this.bridge.setState2(PlayerState.IDLE);
                return;
            }
            switch (playerState) {
                case MediaStatus.PLAYER_STATE_PLAYING /*2*/:
                    this.bridge.setState2(PlayerState.PLAYING);
                    // Progress callbacks arrive every 100 ms while playing.
                    this.remoteMediaClient.addProgressListener(this, 100L);
                    this.playlist.setFullscreenMode(true);
                    return;
                case MediaStatus.PLAYER_STATE_PAUSED /*3*/:
                    this.bridge.setState2(PlayerState.PAUSED);
                    return;
                case MediaStatus.PLAYER_STATE_BUFFERING /*4*/:
                    this.bridge.setState2(PlayerState.BUFFERING);
                    return;
                // Other states are recorded in lastPlayerState but send nothing to the script.
                default:
                    return;
            }
        }
    }
}
