// Stand-in for the cast framework's RemoteMediaClient (play-services-cast-framework; see
// CastContext), with the receiver's side in it: what is loaded (the queue of items, the current
// one, its position, autoplay), the player state, stream volume, mute, rate and active tracks.
// Commands change that state at once and answer success; the receiver's status then reaches the
// callbacks on the main looper, and progress reaches the progress listeners while it plays.
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Any thread may call this client here, while the cast framework's RemoteMediaClient requires the
 * main thread for its methods.
 */
public class RemoteMediaClient {
    private static final String[] PLAYER_STATES = {"UNKNOWN", "IDLE", "PLAYING", "PAUSED", "BUFFERING"};
    private static final String[] IDLE_REASONS = {null, "FINISHED", "CANCELLED", "INTERRUPTED", "ERROR"};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Callback> callbacks = new ArrayList<>();
    private final Map<ProgressListener, Long> progressListeners = new LinkedHashMap<>();
    private final MediaQueue mediaQueue = new MediaQueue(this);
    final List<MediaQueueItem> queue = new ArrayList<>();
    private int nextItemId = 1;
    private int currentIndex = -1;
    private int mediaSessionId;
    private int playerState = MediaStatus.PLAYER_STATE_IDLE;
    private int idleReason = MediaStatus.IDLE_REASON_NONE;
    private long positionMs;
    private long positionSetAt;
    private double rate = 1.0;
    private double volume = 1.0;
    private boolean muted;
    private long[] activeTrackIds = new long[0];
    private boolean ticking;

    /**
     * Only onStatusUpdated exists and is called here; the framework's Callback also has metadata,
     * queue status and preload status updates, among others.
     */
    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }

    public interface ProgressListener {
        void onProgressUpdated(long progressMs, long durationMs);
    }

    public interface MediaChannelResult extends Result {
        MediaError getMediaError();

        JSONObject getCustomData();
    }

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public boolean addProgressListener(ProgressListener listener, long periodMs) {
        progressListeners.put(listener, periodMs);
        tick();
        return true;
    }

    public void removeProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    // ---- what the receiver holds ----

    public MediaStatus getMediaStatus() {
        if (mediaSessionId == 0) {
            return null;
        }
        try {
            JSONObject status = new JSONObject()
                    .put("mediaSessionId", mediaSessionId)
                    .put("playerState", PLAYER_STATES[playerState])
                    .put("currentTime", getApproximateStreamPosition() / 1000.0)
                    .put("playbackRate", rate)
                    .put("volume", new JSONObject().put("level", volume).put("muted", muted))
                    .put("activeTrackIds", new JSONArray(activeTrackIds))
                    .put("supportedMediaCommands", 0x7fff);
            if (IDLE_REASONS[idleReason] != null) {
                status.put("idleReason", IDLE_REASONS[idleReason]);
            }
            JSONArray items = new JSONArray();
            for (MediaQueueItem item : queue) {
                items.put(item.toJson());
            }
            status.put("items", items);
            MediaQueueItem current = getCurrentItem();
            if (current != null) {
                status.put("currentItemId", current.getItemId()).put("media", current.toJson().get("media"));
            }
            return new MediaStatus(status);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPlayerState() {
        return playerState;
    }

    public int getIdleReason() {
        return idleReason;
    }

    public boolean hasMediaSession() {
        return mediaSessionId != 0;
    }

    public MediaQueueItem getCurrentItem() {
        return currentIndex >= 0 && currentIndex < queue.size() ? queue.get(currentIndex) : null;
    }

    public MediaInfo getMediaInfo() {
        MediaQueueItem current = getCurrentItem();
        return current != null ? current.getMedia() : null;
    }

    public MediaQueue getMediaQueue() {
        return mediaQueue;
    }

    public long getStreamDuration() {
        MediaInfo media = getMediaInfo();
        return media != null ? media.getStreamDuration() : 0;
    }

    public long getApproximateStreamPosition() {
        long position = positionMs;
        if (playerState == MediaStatus.PLAYER_STATE_PLAYING) {
            position += (long) ((SystemClock.elapsedRealtime() - positionSetAt) * rate);
        }
        long duration = getStreamDuration();
        return duration > 0 ? Math.min(position, duration) : position;
    }

    /** The receiver plays no live streams: there is no seekable live range. */
    public long getApproximateLiveSeekableRangeStart() {
        return 0;
    }

    public long getApproximateLiveSeekableRangeEnd() {
        return 0;
    }

    // ---- commands ----

    public PendingResult<MediaChannelResult> load(MediaLoadRequestData request) {
        Boolean autoplay = request.getAutoplay();
        activeTrackIds = request.getActiveTrackIds() != null ? request.getActiveTrackIds() : new long[0];
        // Only the media, autoplay, start time and active tracks are read, while the framework
        // sends the whole request, including its playback rate and queue data, to the receiver.
        return loadQueue(new MediaQueueItem[]{new MediaQueueItem.Builder(request.getMediaInfo()).build()}, 0,
                Math.max(0, request.getCurrentTime()), autoplay == null || autoplay);
    }

    public PendingResult<MediaChannelResult> queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode,
                                                       long playPosition, JSONObject customData) {
        // The repeat mode and custom data are ignored here, while the framework's queueLoad passes
        // the repeat mode to the receiver.
        return loadQueue(items, startIndex, Math.max(0, playPosition), true);
    }

    public PendingResult<MediaChannelResult> queueRemoveItem(int itemId, JSONObject customData) {
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).getItemId() == itemId) {
                queue.remove(i);
                if (i < currentIndex) {
                    currentIndex--;
                } else if (i == currentIndex) {
                    startItem(currentIndex, 0, playerState == MediaStatus.PLAYER_STATE_PLAYING);
                }
                return reported(true);
            }
        }
        return reported(false);
    }

    public PendingResult<MediaChannelResult> queueNext(JSONObject customData) {
        if (!hasMediaSession() || currentIndex + 1 >= queue.size()) {
            return reported(false);
        }
        startItem(currentIndex + 1, 0, true);
        return reported(true);
    }

    public PendingResult<MediaChannelResult> play() {
        return setPlayerState(MediaStatus.PLAYER_STATE_PLAYING);
    }

    public PendingResult<MediaChannelResult> pause() {
        return setPlayerState(MediaStatus.PLAYER_STATE_PAUSED);
    }

    public PendingResult<MediaChannelResult> stop() {
        if (!hasMediaSession()) {
            return reported(false);
        }
        positionMs = getApproximateStreamPosition();
        playerState = MediaStatus.PLAYER_STATE_IDLE;
        idleReason = MediaStatus.IDLE_REASON_CANCELED;
        return reported(true);
    }

    public PendingResult<MediaChannelResult> seek(MediaSeekOptions options) {
        if (!hasMediaSession()) {
            return reported(false);
        }
        positionMs = options.getPosition();
        positionSetAt = SystemClock.elapsedRealtime();
        if (options.getResumeState() == MediaSeekOptions.RESUME_STATE_PLAY) {
            playerState = MediaStatus.PLAYER_STATE_PLAYING;
        } else if (options.getResumeState() == MediaSeekOptions.RESUME_STATE_PAUSE) {
            playerState = MediaStatus.PLAYER_STATE_PAUSED;
        }
        return reported(true);
    }

    public PendingResult<MediaChannelResult> setPlaybackRate(double playbackRate) {
        if (!hasMediaSession()) {
            return reported(false);
        }
        positionMs = getApproximateStreamPosition();
        positionSetAt = SystemClock.elapsedRealtime();
        rate = playbackRate;
        return reported(true);
    }

    public PendingResult<MediaChannelResult> setStreamVolume(double level) {
        if (level < 0 || level > 1) {
            throw new IllegalArgumentException("Volume cannot be " + level);
        }
        volume = level;
        return reported(hasMediaSession());
    }

    public PendingResult<MediaChannelResult> setStreamMute(boolean mute) {
        muted = mute;
        return reported(hasMediaSession());
    }

    public PendingResult<MediaChannelResult> setActiveMediaTracks(long[] trackIds) {
        activeTrackIds = trackIds;
        return reported(hasMediaSession());
    }

    private PendingResult<MediaChannelResult> loadQueue(MediaQueueItem[] items, int startIndex, long position,
                                                        boolean autoplay) {
        queue.clear();
        try {
            for (MediaQueueItem item : items) {
                queue.add(new MediaQueueItem(item.toJson().put("itemId", nextItemId++)));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        mediaSessionId++;
        startItem(startIndex, position, autoplay);
        return reported(true);
    }

    private void startItem(int index, long position, boolean autoplay) {
        currentIndex = index;
        positionMs = position;
        positionSetAt = SystemClock.elapsedRealtime();
        idleReason = MediaStatus.IDLE_REASON_NONE;
        playerState = getCurrentItem() == null ? MediaStatus.PLAYER_STATE_IDLE
                : autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED;
    }

    private PendingResult<MediaChannelResult> setPlayerState(int state) {
        if (!hasMediaSession() || getCurrentItem() == null) {
            return reported(false);
        }
        positionMs = getApproximateStreamPosition();
        positionSetAt = SystemClock.elapsedRealtime();
        playerState = state;
        return reported(true);
    }

    /** Answers the command and sends the receiver's status to the callbacks, as its message arrives. */
    private PendingResult<MediaChannelResult> reported(boolean success) {
        handler.post(() -> {
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onStatusUpdated();
            }
            tick();
        });
        Status status = new Status(success ? CommonStatusCodes.SUCCESS : CommonStatusCodes.ERROR);
        return PendingResults.immediatePendingResult((MediaChannelResult) new ChannelResult(status));
    }

    /** While playing, progress goes to the progress listeners at the shortest period asked for, and the item ends at its duration. */
    private void tick() {
        long duration = getStreamDuration();
        if (ticking || playerState != MediaStatus.PLAYER_STATE_PLAYING || (progressListeners.isEmpty() && duration <= 0)) {
            return;
        }
        ticking = true;
        // With no progress listener, the next step is the item's end.
        long period = progressListeners.isEmpty() ? Math.max(1, duration - getApproximateStreamPosition()) : Long.MAX_VALUE;
        // Every listener is called at the shortest period here, while the cast framework calls
        // each one at the period it asked for.
        for (long each : progressListeners.values()) {
            period = Math.min(period, each);
        }
        handler.postDelayed(() -> {
            ticking = false;
            if (playerState == MediaStatus.PLAYER_STATE_PLAYING) {
                long position = getApproximateStreamPosition();
                for (ProgressListener listener : new ArrayList<>(progressListeners.keySet())) {
                    listener.onProgressUpdated(position, duration);
                }
                if (duration > 0 && position >= duration) {
                    positionMs = duration;
                    playerState = MediaStatus.PLAYER_STATE_IDLE;
                    idleReason = MediaStatus.IDLE_REASON_FINISHED;
                    reported(true);
                    return;
                }
                tick();
            }
        }, period);
    }

    private static final class ChannelResult implements MediaChannelResult {
        private final Status status;

        ChannelResult(Status status) {
            this.status = status;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public MediaError getMediaError() {
            return null;
        }

        @Override
        public JSONObject getCustomData() {
            return null;
        }
    }
}
