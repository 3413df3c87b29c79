/*
 * Bridges a script-driven player to a Google Cast receiver through the Cast framework's
 * RemoteMediaClient. Methods marked JavascriptInterface are the entry points from script. Commands
 * are posted to the handler, and getters run through MainThreadCall on the same handler to read
 * position, duration, volume and mute from the current cast session. setCastMediaItem parses a
 * playlist item, builds a MediaInfo with metadata and text tracks, and loads it; on success it
 * rebuilds the captions list, replaces the playback listener and calls loadComplete() in script.
 * Track ids are the hashCode of each playlist TextTrack, so loading, selecting and reading back
 * captions all depend on that scheme, and onReady must supply the PlayerApi before media is loaded
 * or tracks are selected.
 */
package com.longtailvideo.jwplayer.cast;

import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.images.WebImage;
import com.jwplayer.api.PlaylistItemJson;
import com.longtailvideo.jwplayer.core.bridge.dispatch.EventRegistry;
import com.longtailvideo.jwplayer.core.events.CaptionsEvent;
import com.longtailvideo.jwplayer.core.events.SeekEvent;

import player.api.PlayerApi;
import app.event.AdBreaksEvent;
import app.media.track.TextTrack;
import app.media.track.TrackKind;
import app.playlist.PlaybackSource;
import app.playlist.PlaylistItem;
import ad.util.MainThreadCall;
import app.common.util.media.mime.MediaUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class CastPlayerBridge implements PlayerApi.ReadyListener {
    /**
     * Source of the current cast session; getMediaClient asks it on each call, so every command
     * uses the session that is current at that moment.
     */
    private final CastContext castContext;
    /**
     * Runs script strings in the player, such as loadComplete(), triggerSeeked() and
     * triggerPlaybackRateChanged(rate).
     */
    private final PlayerScriptBridge jsEvaluator;
    /**
     * Every command and getter runs through this handler; seek also uses it to delay a pending
     * seek and replace it.
     */
    private final Handler handler;
    private final PlaylistItemJson mediaParser;
    /**
     * playerEvents and stateEvents are only handed to each new CastPlaybackListener, while
     * mediaEvents and trackEvents receive the captions list.
     */
    private final EventRegistry<SeekEvent> playerEvents;
    private final EventRegistry<SeekEvent> stateEvents;
    private final EventRegistry<CaptionsEvent> mediaEvents;
    private final EventRegistry<CaptionsEvent> trackEvents;

    /**
     * Set by onReady and read by loadCastMedia, loadMediaTracks and applyActiveTrack, so it must
     * be set before any of those run.
     */
    private PlayerApi listener;
    /**
     * The seek still waiting on the handler; each new seek call removes it and replaces it.
     */
    private Runnable pendingSeek;

    /**
     * Listener for the media client of the last successful load or refresh; it is detached and
     * replaced on every loadMediaTracks call.
     */
    private CastPlaybackListener remoteController;

    /**
     * Stores its collaborators only; no Cast callbacks are attached until media is loaded.
     */
    public CastPlayerBridge(CastContext castContext, PlayerScriptBridge jsEvaluator, Handler handler, PlaylistItemJson mediaParser, EventRegistry<SeekEvent> playerEvents, EventRegistry<SeekEvent> eventRegistry, EventRegistry<CaptionsEvent> eventRegistry2, EventRegistry<CaptionsEvent> eventRegistry3) {
        this.castContext = castContext;
        this.jsEvaluator = jsEvaluator;
        this.handler = handler;
        this.mediaParser = mediaParser;
        this.playerEvents = playerEvents;
        stateEvents = eventRegistry;
        mediaEvents = eventRegistry2;
        trackEvents = eventRegistry3;
    }

    @JavascriptInterface
    public final void play() {
        // Posting moves the work from the script's thread onto the handler; the call returns at
        // once and no result reaches the script.
        handler.post(this::resumePlayback);
    }

    @JavascriptInterface
    public final void pause() {
        handler.post(this::pausePlayback);
    }

    @JavascriptInterface
    public final void stop() {
        handler.post(this::stopPlayback);
    }

    @JavascriptInterface
    public final void volume(double level) {
        handler.post(() -> setRemoteVolume(level));
    }

    @JavascriptInterface
    public final void next() {
        handler.post(this::skipToNextItem);
    }

    @JavascriptInterface
    public final void mute(boolean shouldMute) {
        handler.post(() -> setRemoteMuted(shouldMute));
    }

    @JavascriptInterface
    public final void seek(double position) {
        // Debounces scrubbing: a seek that has not yet run is dropped when a new one arrives
        // within 100 ms, so a burst of calls ends in one seek to the last position.
        handler.removeCallbacks(pendingSeek);
        pendingSeek = new SeekTask(position);
        handler.postDelayed(pendingSeek, 100);
    }

    @JavascriptInterface
    public final long getCurrentTime() {
        // On DVR streams computePosition returns a negative offset from the live edge, and the
        // absolute value gives the distance behind it, e.g. -6000 becomes 6000.
        return Math.abs(getPosition());
    }

    @JavascriptInterface
    public final long getDuration() {
        // Returns computeDuration's result: the length for on-demand media, a negated window
        // length for DVR, -1 for short live windows, or 0 without a session.
        return new MainThreadCall<>(handler, this::computeDuration).executeBlocking();
    }

    @JavascriptInterface
    public final long getItems() {
        return new MainThreadCall<>(handler, this::computeItemCount).executeBlocking();
    }

    @JavascriptInterface
    public final long getPosition() {
        return new MainThreadCall<>(handler, this::computePosition).executeBlocking();
    }

    @JavascriptInterface
    public final double getVolume() {
        return new MainThreadCall<>(handler, this::computeVolume).executeBlocking();
    }

    @JavascriptInterface
    public final boolean isMuted() {
        return new MainThreadCall<>(handler, this::computeMuted).executeBlocking();

    }

    /**
     * Reads the "index" integer that loadCastMedia writes into the media metadata. It falls back
     * to 0 when the client, item, media or metadata is missing, or when reading the key throws.
     */
    public final Integer getItemIndex() {
        RemoteMediaClient remoteMediaClient = getMediaClient();
        if (remoteMediaClient != null) {
            MediaQueueItem currentItem = remoteMediaClient.getCurrentItem();
            if (currentItem != null) {
                MediaInfo media = currentItem.getMedia();
                if (media != null) {
                    MediaMetadata metadata = media.getMetadata();
                    if (metadata != null) {
                        try {
                            return metadata.getInt("index");
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
        return 0;
    }

    @JavascriptInterface
    public final void setCastMediaItem(String itemJson, int nextIndex, long position, boolean isFirstPlayback) {
        // The flag named isFirstPlayback is passed as loadCastMedia's resumePlayback. When it is
        // true, no load request is sent; only the listener and the captions list are rebuilt for
        // the media already on the receiver.
        handler.post(() -> loadCastMedia(itemJson, isFirstPlayback, nextIndex, position));

    }

    @Override
    public final void onReady(PlayerApi listener) {
        // Kept for later calls; nothing else happens until media is loaded.
        this.listener = listener;
    }

    public final void selectItem(int index) {
        // Posted because applyActiveTrack talks to the media client; an index of 0 means captions
        // off.
        handler.post(() -> applyActiveTrack(index));
    }

    public final void setPlaybackRate(float rate) {
        RemoteMediaClient remoteMediaClient = getMediaClient();
        if (remoteMediaClient != null) {
            // Runs on the caller's thread, unlike the posted commands; the script is told about
            // the change only after the receiver reports success.
            remoteMediaClient.setPlaybackRate(rate).addStatusListener(status -> onPlaybackRateResult(rate, status));
        }
    }

    private void onPlaybackRateResult(float rate, Status status) {
        if (status.isSuccess()) {
            // The float is concatenated into the call, e.g. 1.5f gives
            // triggerPlaybackRateChanged(1.5);.
            jsEvaluator.runScript("triggerPlaybackRateChanged(" + rate + ");");
        }
    }

    private void stopPlayback() {
        RemoteMediaClient remoteMediaClient = getMediaClient();
        // Without a media session the command is silently ignored; pause, play, next, volume,
        // mute, seek and track selection use the same guard.
        if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
            remoteMediaClient.stop();
        }
    }

    private void pausePlayback() {
        RemoteMediaClient remoteMediaClient = getMediaClient();
        if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
            remoteMediaClient.pause();
        }
    }

    private void resumePlayback() {
        RemoteMediaClient remoteMediaClient = getMediaClient();
        if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
            remoteMediaClient.play();
        }
    }

    private void skipToNextItem() {
        RemoteMediaClient remoteMediaClient = getMediaClient();
        if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
            // Passing null sends no custom data with the queue-next request.
            remoteMediaClient.queueNext(null);
        }
    }

    private Long computeDuration() {
        RemoteMediaClient remoteMediaClient = getMediaClient();
        if (remoteMediaClient != null) {
            long duration = remoteMediaClient.getStreamDuration();
            // The stream is treated as on-demand when the receiver reports no seekable range start
            // and a non-negative duration; otherwise the live window is measured.
            if (remoteMediaClient.getApproximateLiveSeekableRangeStart() == 0 &&  duration >= 0) {
                // not a live stream
                return duration;
            }

            // Computing the window duration on the fly, for dvr playbacks
            Map<String, Long> bounds = getStreamBounds(remoteMediaClient);
            // Windows wider than 120 count as DVR and are returned as a negated width, e.g. start
            // 1000 and end 61000 give -60000; narrower windows give -1.
            boolean isDvrPlayback = Math.abs(bounds.get("end") - bounds.get("start")) > 120;
            return isDvrPlayback? -(bounds.get("end") - bounds.get("start")) : -1;
        }
        return 0L;
    }

    private Integer computeItemCount() {
        RemoteMediaClient remoteMediaClient = getMediaClient();
        // Counts the items in the receiver's media queue, not in the local playlist.
        return remoteMediaClient != null? remoteMediaClient.getMediaQueue().getItemCount() : 0;
    }

    private Long computePosition() {
        RemoteMediaClient remoteMediaClient = getMediaClient();
        if (remoteMediaClient != null) {
            long position = remoteMediaClient.getApproximateStreamPosition();
            long totalDurationMs = remoteMediaClient.getStreamDuration();

            // Uses the same on-demand test as computeDuration, so position and duration classify
            // the stream the same way.
            if (remoteMediaClient.getApproximateLiveSeekableRangeStart() == 0 && totalDurationMs >= 0) {
                // not a live stream
                return position;
            }

            // Computing the window duration on the fly, for dvr playbacks.
            Map<String, Long> bounds = getStreamBounds(remoteMediaClient);
            // DVR positions become offsets from the window end, e.g. position 55000 with end 61000
            // gives -6000; narrow live windows return the raw position.
            boolean isDvrPlayback = Math.abs(bounds.get("end") - bounds.get("start")) > 120;

            // On DVR streams, report the position relative to the live edge.
            return isDvrPlayback ? position - bounds.get("end") : position;
        }
        return 0L;
    }

    private Double computeVolume() {
        RemoteMediaClient remoteMediaClient = getMediaClient();
        if (remoteMediaClient != null) {
            MediaStatus status = remoteMediaClient.getMediaStatus();
            if (status != null) {
                // Cast volume runs from 0.0 to 1.0 and is scaled to the script's 0 to 100, e.g.
                // 0.35 becomes 35.0; without a status, full volume (100) is reported.
                return status.getStreamVolume() * 100.0;
            }
        }
        return 100.0;
    }

    private Boolean computeMuted() {
        RemoteMediaClient remoteMediaClient = getMediaClient();
        if (remoteMediaClient != null) {
            MediaStatus status = remoteMediaClient.getMediaStatus();
            if (status != null) {
                return status.isMute();
            }
        }
        // Unmuted is reported when no client or status is available.
        return false;
    }

    private void setRemoteVolume(double level) {
        RemoteMediaClient remoteMediaClient = getMediaClient();
        if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
            // The inverse of computeVolume's scaling, e.g. 35 becomes 0.35.
            remoteMediaClient.setStreamVolume(level / 100.0);
        }
    }

    private void setRemoteMuted(boolean shouldMute) {
        RemoteMediaClient remoteMediaClient = getMediaClient();
        if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
            remoteMediaClient.setStreamMute(shouldMute);
        }
    }

    private void loadMediaTracks(RemoteMediaClient remoteMediaClient, TextTrack playlistTrack) {
        // Detach the previous playback listener and create a new one.
        if (remoteController != null) {
            // The old listener is removed from the client it was created with, which can differ
            // from the client passed in if the session has changed.
            remoteController.remoteMediaClient.unregisterCallback(remoteController);
            remoteController.remoteMediaClient.removeProgressListener(remoteController);
        }
        // A fresh listener is bound to the current client and PlayerApi on every successful load
        // or refresh.
        remoteController = new CastPlaybackListener(castContext, remoteMediaClient, jsEvaluator, playerEvents, stateEvents, listener);

        // Build the captions list from the remote text tracks, starting with an "Off" entry.
        List<MediaTrack> tracks = remoteMediaClient.getMediaStatus().getMediaInfo().getMediaTracks();
        // Media with no tracks still produces a list holding only the Off entry.
        if (tracks == null) {
            tracks = Collections.emptyList();
        }
        List<TextTrack> captionsTracks = new ArrayList<>();
        TextTrack.Builder textTrackBuilder = new TextTrack.Builder();
        // The Off entry always sits at index 0, which is why applyActiveTrack treats index 0 as no
        // captions.
        textTrackBuilder.setLabel("off");
        textTrackBuilder.setKind(TrackKind.CAPTIONS);
        textTrackBuilder.setLanguage("Off");
        textTrackBuilder.setForced(false);
        captionsTracks.add(textTrackBuilder.build());
        for (MediaTrack track : tracks) {
            // Only captions subtypes are listed; chapters and other tracks on the receiver are
            // skipped.
            switch (track.getSubtype()) {
                case MediaTrack.SUBTYPE_CAPTIONS:
                    TrackKind currentTrackKind = TrackKind.CAPTIONS;
                    TextTrack.Builder thisTextTrackBuilder = new TextTrack.Builder();
                    // The content id holds the .vtt URL set by buildCaptionsTrack, and isDefault
                    // in the custom data carries back the forced flag written there.
                    thisTextTrackBuilder.setLabel(track.getContentId());
                    thisTextTrackBuilder.setLanguage(track.getLanguage());
                    thisTextTrackBuilder.setForced(track.getCustomData().optBoolean("isDefault", false));
                    thisTextTrackBuilder.setKind(currentTrackKind);
                    captionsTracks.add(thisTextTrackBuilder.build());
            }
        }

        // Relies on TextTrack equality to find the active track. When the track is null or not
        // found, the Off entry at index 0 is selected.
        int activeCastMenuTrackIndex = playlistTrack != null? Math.max(0, captionsTracks.indexOf(playlistTrack)) : 0;
        AdBreaksEvent captionsListEvent = new AdBreaksEvent(listener, captionsTracks, activeCastMenuTrackIndex);

        // Dispatch the captions list to both registries.
        mediaEvents.publish(CaptionsEvent.CAPTIONS_LIST, captionsListEvent);
        trackEvents.publish(CaptionsEvent.CAPTIONS_LIST, captionsListEvent);

        // Mark playback as ready
        jsEvaluator.runScript("loadComplete();");
    }

    private void onLoadResult(RemoteMediaClient remoteMediaClient, TextTrack playlistTrack, boolean resumePlayback, Status status) {
        // A failed load leaves the previous listener and captions list in place and never calls
        // loadComplete().
        if (status.isSuccess()) {
            loadMediaTracks(remoteMediaClient, playlistTrack);
        }
    }

    private void loadCastMedia(String playlistItemJson, boolean resumePlayback, int itemIndex, long startPosition) {
        PlaylistItem playlistItem = null;
        try {
            // A parse error is printed and the request dropped, just as for a null result.
            playlistItem = mediaParser.parse(playlistItemJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (playlistItem == null) {
            return;
        }

        List<TextTrack> playlist = listener.getPlaylist();
        int index = listener.getPlaylistIndex();
        // Only playlist positions above 0 yield an active track; index 0 and out-of-range values
        // give null.
        TextTrack activePlaylistTrack = (playlist != null && index > 0 && index < playlist.size()) ? playlist.get(index) : null;

        if (!resumePlayback) {
            String mediaId = playlistItem != null ? playlistItem.getMediaId() : null;
            if (mediaId == null || mediaId.isEmpty()) {
                // Without a media id, the first source URL is used after a stable sort moves
                // primary sources to the front, e.g. [A, B*, C*] becomes [B*, C*, A] and B is
                // loaded.
                List<PlaybackSource> sources = playlistItem.getSources();
                Collections.sort(sources, CastPlayerBridge::compareSources);
                mediaId = sources.get(0).getUrl();
            }

            Uri uri = Uri.parse(mediaId);
            // The content type is inferred from the media URL.
            String mimeType = MediaUtils.getMimeType(uri);

            MediaInfo.Builder mediaInfoBuilder = new MediaInfo.Builder(mediaId);
            mediaInfoBuilder.setContentType(mimeType);
            mediaInfoBuilder.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED);

            MediaMetadata mediaMetadata = new MediaMetadata();
            if (playlistItem != null) {
                String title = playlistItem.getTitle();
                // The link becomes the poster image and the description becomes the subtitle;
                // isPresent skips values that are null, empty or "undefined".
                String image = playlistItem.getLink();
                String subtitle = playlistItem.getDescription();

                if (isPresent(title)) {
                    mediaMetadata.putString(MediaMetadata.KEY_TITLE, title);
                }
                if (isPresent(subtitle)) {
                    mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, subtitle);
                }
                if (isPresent(image)) {
                    mediaMetadata.addImage(new WebImage(Uri.parse(image)));
                }

                // Stored so that getItemIndex can tell which playlist item the receiver is
                // playing.
                mediaMetadata.putInt("index", itemIndex);
            }
            mediaInfoBuilder.setMetadata(mediaMetadata);
            // The whole item goes to the receiver as custom data, alongside the metadata.
            mediaInfoBuilder.setCustomData(mediaParser.toJson(playlistItem));
            // Track ids set here are TextTrack hashCodes, and the active track ids below and in
            // applyActiveTrack must match them.
            mediaInfoBuilder.setMediaTracks(toMediaTracks(playlistItem));

            // Create the load request.
            MediaInfo mediaInfo = mediaInfoBuilder.build();
            MediaLoadRequestData.Builder mediaLoadRequestDataBuilder = new MediaLoadRequestData.Builder();
            mediaLoadRequestDataBuilder.setMediaInfo(mediaInfo);
            mediaLoadRequestDataBuilder.setAutoplay(true);
            // e.g. a start position of 30 becomes 30000.
            mediaLoadRequestDataBuilder.setCurrentTime(startPosition * 1000); // Convert to milliseconds

            // The active track is requested only if it became a MediaTrack, meaning its label is a
            // .vtt URL; otherwise an empty array starts playback with no captions.
            if (index > 0 && activePlaylistTrack != null && isCaptionsUrl(activePlaylistTrack.getLabel())) {
                mediaLoadRequestDataBuilder.setActiveTrackIds(new long[]{activePlaylistTrack.hashCode()});
            } else {
                mediaLoadRequestDataBuilder.setActiveTrackIds(new long[0]);
            }

            // Queue the load request; JS events will be triggered upon success (loadComplete).
            RemoteMediaClient remoteMediaClient = getMediaClient();
            if (remoteMediaClient != null) {
                // The status listener captures this client and the active track, so the success
                // path builds the captions list for the same session.
                remoteMediaClient.load(mediaLoadRequestDataBuilder.build()).addStatusListener(status -> onLoadResult(remoteMediaClient, activePlaylistTrack, resumePlayback, status));
            }

        } else {
            // Media is already loaded on the receiver; only refresh the listener and the captions list.
            RemoteMediaClient remoteMediaClient = getMediaClient();
            if (remoteMediaClient != null) {
                loadMediaTracks(remoteMediaClient, activePlaylistTrack);
            }
        }
    }

    private void applyActiveTrack(int index) {
        RemoteMediaClient mediaClient = getMediaClient();
        if (mediaClient != null && mediaClient.hasMediaSession()) {
            // Select the captions track, or none.
            if (index > 0) {
                // Looks up the TextTrack at this index in the PlayerApi playlist and sends its
                // hashCode, the id buildCaptionsTrack gave the matching MediaTrack.
                mediaClient.setActiveMediaTracks(new long[] {listener.getPlaylist().get(index).hashCode()});
            } else {
                // An empty array turns all text tracks off.
                mediaClient.setActiveMediaTracks(new long[] {});
            }
        }
    }

    /**
     * Holds one seek target in seconds; seek posts it with a delay so a later seek can cancel it.
     */
    final class SeekTask implements Runnable {
        private final double seekSeconds;

        public SeekTask(double seconds) {
            seekSeconds = seconds;
        }

        @Override
        public final void run() {
            RemoteMediaClient remoteMediaClient = getMediaClient();
            if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
                // The multiply happens before the cast to long, so the fractional part of the
                // seconds is kept, e.g. 12.7 s becomes 12700 ms.
                long seekMillis = (long) (seekSeconds * 1000);
                MediaSeekOptions.Builder mediaSeekOptionsBuilder = new MediaSeekOptions.Builder();
                mediaSeekOptionsBuilder.setPosition(seekMillis);
                // resume playback after seeking
                mediaSeekOptionsBuilder.setResumeState(MediaSeekOptions.RESUME_STATE_PLAY);
                remoteMediaClient.seek(mediaSeekOptionsBuilder.build()).addStatusListener(this::onSeekResult);
            }
        }

        private void onSeekResult(Status status) {
            if (status.isSuccess()) {
                // The script hears about the seek only after the receiver confirms it; a failed
                // seek stays silent.
                jsEvaluator.runScript("triggerSeeked();");
            }
        }
    }

    /**
     * Returns 1 when only the second source is primary, -1 when only the first is primary, and 0
     * otherwise, so the stable sort keeps the order within each group.
     */
    private static int compareSources(PlaybackSource item1, PlaybackSource item2) {
        if (item1.isPrimary() && !item2.isPrimary()) {
            return -1;
        }
        if (!item1.isPrimary() && item2.isPrimary()) {
            return 1;
        }
        return 0;
    }

    /**
     * Checks only the last path segment, so a query string does not hide the extension, e.g.
     * /subs/en.VTT?x=1 gives en.VTT and passes; a null label fails.
     */
    private static boolean isCaptionsUrl(String url) {
        if (url == null) {
            return false;
        }

        Uri uri = Uri.parse(url);
        return uri.getLastPathSegment() != null && uri.getLastPathSegment().toLowerCase(Locale.US).endsWith(".vtt");
    }

    @Nullable
    private static List<MediaTrack> toMediaTracks(@Nullable PlaylistItem playlistItem) {
        // A null item gives null tracks rather than an empty list.
        if (playlistItem == null) {
            return null;
        }
        List<MediaTrack> tracks = new ArrayList<>();
        List<TextTrack> playlistTracks = playlistItem.getTracks();
        for (int i = 0; i < playlistTracks.size(); i++) {
            TextTrack playlistTrack = playlistTracks.get(i);
            MediaTrack mediaTrack = null;

            // Only captions and chapters are mapped; every other kind produces no track.
            switch (playlistTrack.getKind()) {
                case CAPTIONS:
                    mediaTrack = buildCaptionsTrack(playlistTrack, MediaTrack.SUBTYPE_CAPTIONS);
                    break;

                case CHAPTERS:
                    mediaTrack = buildCaptionsTrack(playlistTrack, MediaTrack.SUBTYPE_CHAPTERS);
                    break;
            }

            if(mediaTrack != null) {
                tracks.add(mediaTrack);
            }
        }
        return tracks;
    }

    private static MediaTrack buildCaptionsTrack(TextTrack playlistTrack, int type) {
        if (isCaptionsUrl(playlistTrack.getLabel())) {
            // The TextTrack hashCode becomes the Cast track id, matching the ids used for
            // selecting the active track.
            final MediaTrack.Builder builder = new MediaTrack.Builder(playlistTrack.hashCode(), MediaTrack.TYPE_TEXT);
            builder.setLanguage(playlistTrack.getLanguage());

            try {
                // isDefault mirrors the forced flag and is read back when loadMediaTracks rebuilds
                // the captions list.
                JSONObject customData = new JSONObject()
                        .put("isDefault", playlistTrack.isForced());
                builder.setCustomData(customData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            builder.setContentId(playlistTrack.getLabel());
            builder.setSubtype(type);
            return builder.build();
        }

        // Tracks whose label is not a .vtt URL are logged and left out of the media info.
        Log.w("JWPlayer", "Dropping unsupported captions track: " + playlistTrack.getLabel() + " is not a supported filetype");
        return null;
    }

    private static boolean isPresent(String value) {
        // The literal string "undefined" counts as absent, along with null and empty.
        return value != null && !value.isEmpty() && !"undefined".equals(value);
    }

    @Nullable
    private RemoteMediaClient getMediaClient() {
        // Null whenever no cast session is current; every caller checks for null.
        CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
        if (castSession != null) {
            return castSession.getRemoteMediaClient();
        }
        return null;
    }

    private static Map<String, Long> getStreamBounds(RemoteMediaClient remoteMediaClient) {
        long liveSeekableRangeStart = remoteMediaClient.getApproximateLiveSeekableRangeStart();
        long liveSeekableRangeEnd = remoteMediaClient.getApproximateLiveSeekableRangeEnd();

        // Fall back to the stream duration when no range end is reported.
        if (liveSeekableRangeEnd == 0) {
            liveSeekableRangeEnd = remoteMediaClient.getStreamDuration();
        }

        // Returned as a map keyed "start" and "end", which computeDuration and computePosition
        // read without null checks.
        Map<String, Long> bounds = new HashMap<>();
        bounds.put("start", liveSeekableRangeStart);
        bounds.put("end", liveSeekableRangeEnd);
        return bounds;
    }
}
