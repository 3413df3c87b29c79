/*
 * Schedules parsed HLS tag events on the ExoPlayer timeline and passes each to the registered
 * listeners when playback reaches its position. Every source refresh cancels the previous
 * messages; for an HLS manifest it parses the playlist tags through HlsTagParser with the
 * PlayerApi saved by onReady, then posts one player message per tag back to this object.
 * handleMessage drops a payload equal to the last one delivered. Messages are posted only while
 * playerHolder is set, and events parsed before onReady carry a null player.
 */
package app.metadata;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlayerMessage;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.longtailvideo.jwplayer.core.bridge.dispatch.SeekDispatcher;
import com.longtailvideo.jwplayer.core.events.SeekEvent;
import com.longtailvideo.jwplayer.player.ExoMediaPlayer;

import app.event.DateRangeEvent;
import app.event.ProgramDateTimeEvent;
import app.event.TimeRangeEvent;
import app.event.VolumeEvent;
import app.events.ResizeListener;
import app.events.VolumeEventListener;
import app.metadata.SourceInfoListener;
import app.metadata.HlsTagParser;
import player.api.PlayerApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class HlsTagScheduler implements PlayerMessage.Target, PlayerApi.ReadyListener, VolumeEventListener, SourceInfoListener {
    public Set<ResizeListener> listeners = new CopyOnWriteArraySet<>();
    @Nullable public ExoMediaPlayer playerHolder;
    private long startTimeMs;
    private List<TimeRangeEvent> tags = new ArrayList<>();
    /**
     * Messages from the latest refresh, kept so cancelPending can withdraw them before the tags
     * are replaced.
     */
    private List<PlayerMessage> pendingMessages = new ArrayList<>();
    private TimeRangeEvent lastDelivered;
    private PlayerApi playerApi;

    /**
     * Registers for SEEKED, which arrives through onVolumeEvent and clears lastDelivered so the
     * tag at the new position is delivered again.
     */
    public HlsTagScheduler(SeekDispatcher seekDispatcher) {
        seekDispatcher.register(SeekEvent.SEEKED, this);
    }

    public void cancelPending() {
        for (PlayerMessage message : pendingMessages) {
            message.cancel();
        }
        pendingMessages.clear();
    }

    @Override
    public void onVolumeEvent(VolumeEvent event) {
        lastDelivered = null;
    }

    @Override
    public void handleMessage(int messageType, @Nullable Object payload) throws ExoPlaybackException {
        // A payload equal to lastDelivered is dropped so a repeat delivery doesn't reach listeners
        // twice, and a payload that isn't a TimeRangeEvent is ignored.
        if (payload instanceof TimeRangeEvent && !payload.equals(lastDelivered)) {
            lastDelivered = (TimeRangeEvent) payload;

            for (ResizeListener listener : listeners) {
                listener.onTimeRangeEvent((TimeRangeEvent) payload);
            }
        }
    }

    @Override
    public void onSourceInfoRefreshed(Timeline timeline, @Nullable Object manifest) {
        // Runs on every refresh, so a refresh without an HLS manifest leaves nothing scheduled
        // while tags keeps its old contents.
        cancelPending();
        if (manifest instanceof HlsManifest) {
            HlsMediaPlaylist playlist = ((HlsManifest) manifest).mediaPlaylist;
            // Microseconds to milliseconds, e.g. 5 000 000 µs becomes 5 000 ms.
            startTimeMs = playlist.startTimeUs  / 1000;
            tags = HlsTagParser.parse(playlist.tags, playerApi);

            if (playerHolder != null) {
                // Each tag is delivered back to this target when playback reaches its position.
                for (TimeRangeEvent tagEvent : tags) {
                    long positionMs;
                    boolean isPDT = tagEvent.getType() == TimeRangeEvent.Kind.PROGRAM_DATE_TIME;
                    boolean isDateRange = tagEvent.getType() == TimeRangeEvent.Kind.DATE_RANGE;

                    if (isPDT) {
                        // Offset of the tag's wall-clock date from the playlist start, e.g. a date
                        // of 1 000 012 000 ms with startTimeMs 1 000 000 000 gives 12 000 ms.
                        positionMs = ((ProgramDateTimeEvent) tagEvent).getDate().getTime() - startTimeMs;
                    } else if (isDateRange) {
                        DateRangeEvent dateRangeEvent = (DateRangeEvent) tagEvent;
                        Date date = dateRangeEvent.getDate();
                        if (date != null) {
                            positionMs = date.getTime() - startTimeMs;
                        } else {
                            // With no START-DATE the value from getDuration, in seconds, is used
                            // as the position, e.g. 4.5 becomes 4 500 ms.
                            positionMs = (long) (dateRangeEvent.getDuration() * 1000);
                        }
                    } else {
                        // Other kinds take the same seconds-to-milliseconds conversion of
                        // getDuration.
                        positionMs = (long) (tagEvent.getDuration() * 1000);
                    }

                    // Each Handler is made on the thread running this refresh, so handleMessage
                    // runs on that thread's Looper; deleteAfterDelivery false keeps a message for
                    // repeat delivery when playback passes its position again.
                    pendingMessages.add(
                        playerHolder.exoPlayer
                            .createMessage(this)
                            .setPosition(positionMs)
                            .setDeleteAfterDelivery(false)
                            .setHandler(new Handler())
                            .setPayload(tagEvent)
                            .send()
                    );
                }
            }
        }
    }
    @Override
    public void onReady(PlayerApi player) {
        this.playerApi = player;
    }

}
