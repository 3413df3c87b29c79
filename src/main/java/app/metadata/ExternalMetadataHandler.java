/*
 * Tracks a list of timed segments and tells every TimeRangeListener with an AdContentEvent once
 * playback reaches each one. setCues fills cueStates and asks the active ExoMediaPlayer to deliver
 * a message at each segment's start time, which arrives at handleCue. Whether a cue fires at once
 * or waits depends on isReady. onIndexedItemEvent clears isReady and loads the item's segments.
 * onMuteEvent sets isReady and fires every cue left QUEUED. onRangeEvent re-marks states without
 * scheduling anything. Each cue moves through NOT_FIRED, QUEUED and FIRED.
 */
package app.metadata;

import player.api.PlayerApi;
import app.event.AdContentEvent;
import app.event.IndexedItemEvent;
import app.event.MuteEvent;
import app.event.RangeEvent;
import app.events.MuteEventListener;
import app.events.IndexedItemListener;
import app.events.TextListener;
import app.events.TimeRangeListener;
import app.playlist.Segment;
import app.provider.tracking.ActiveProviderSource;
import com.google.android.exoplayer2.PlayerMessage;
import com.longtailvideo.jwplayer.core.bridge.dispatch.EventRegistry;
import com.longtailvideo.jwplayer.core.events.PlaybackEvent;
import com.longtailvideo.jwplayer.core.events.PlaylistEvent;
import com.longtailvideo.jwplayer.core.events.SeekEvent;
import com.longtailvideo.jwplayer.core.providers.ExoProvider;
import com.longtailvideo.jwplayer.player.ExoMediaPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ExternalMetadataHandler implements PlayerApi.ReadyListener, MuteEventListener, IndexedItemListener, TextListener {
    /**
     * Keys are replaced only by setCues; the other methods change values only.
     */
    public HashMap<Segment, CueState> cueStates;
    private final EventRegistry<SeekEvent> seekEvents;
    private final EventRegistry<PlaybackEvent> playEvents;
    private final EventRegistry<PlaylistEvent> playlistEvents;
    private ActiveProviderSource playerProvider;
    private PlayerApi player;
    /**
     * Decides whether handleCue fires a cue now or marks it QUEUED for onMuteEvent.
     */
    private boolean isReady;
    /**
     * Kept so that setCues can cancel pending deliveries before loading new segments.
     */
    private ArrayList<PlayerMessage> scheduledMessages;
    /**
     * A copy-on-write set, so a listener can be added or removed while fireExternalMetadata is
     * iterating without a ConcurrentModificationException.
     */
    public Set<TimeRangeListener> listeners;

    public ExternalMetadataHandler(EventRegistry<SeekEvent> seekEvents, EventRegistry<PlaybackEvent> playEvents, EventRegistry<PlaylistEvent> playlistEvents, ActiveProviderSource playerProvider) {
        super();
        this.cueStates = new HashMap<Segment, CueState>();
        this.isReady = false;
        this.scheduledMessages = new ArrayList<PlayerMessage>();
        this.listeners = new CopyOnWriteArraySet<TimeRangeListener>();
        this.playEvents = playEvents;
        this.playlistEvents = playlistEvents;
        this.seekEvents = seekEvents;
        // The handler registers itself with all three registries during construction, so it can
        // receive events before onReady has set player.
        this.playEvents.register(PlaybackEvent.PLAY, this);
        this.playlistEvents.register(PlaylistEvent.PLAYLIST_ITEM, this);
        this.seekEvents.register(SeekEvent.SEEK, this);
        this.playerProvider = playerProvider;
    }

    // Schedules a player message at each cue's start time.
    private void scheduleCues() {
        if (this.cueStates != null) {
            final Iterator<Segment> iterator = this.cueStates.keySet().iterator();
            while (iterator.hasNext()) {
                final Segment key = iterator.next();
                // When the active provider has no media player, this cue gets no message and
                // cannot fire until scheduleCues runs again.
                if ((ExoMediaPlayer) ((ExoProvider) this.playerProvider.getActiveProvider()).mediaPlayer != null) {
                    final ExternalMetadataHandler externalMetadataHandler = this;
                    // The multiply applies before the cast, so fractional seconds are kept. For
                    // example, a start time of 12.7 becomes 12700 ms. The message is
                    // kept so that setCues can cancel it.
                    this.scheduledMessages.add(((ExoMediaPlayer) ((ExoProvider) this.playerProvider.getActiveProvider()).mediaPlayer).scheduleMessage((int) (key.getStartTime() * 1000), key, cue -> externalMetadataHandler.handleCue(cue)));
                }
            }
        }
    }

    /**
     * When ready, a cue already FIRED is skipped, so a cue fires once until its state is reset.
     * When not ready, the cue is marked QUEUED, even if it fired before.
     */
    private void handleCue(Segment segment) {
        if (this.isReady) {
            if (this.cueStates.get(segment) != CueState.FIRED) {
                this.fireExternalMetadata(segment);
                return;
            }
        } else {
            this.cueStates.put(segment, CueState.QUEUED);
        }
    }

    private void fireExternalMetadata(Segment segment) {
        // The message is built but never logged.
        new StringBuilder().append("onExternalMetadata: Firing external metadata event: id: ").append(segment.getSequence()).append(" windowStart: ").append(segment.getStartTime()).append(" windowEnd: ").append(segment.getDuration());
        // The state is set before listeners run, so a later delivery of the same segment is
        // skipped.
        this.cueStates.put(segment, CueState.FIRED);
        // A single event object goes to every listener; player stays null until onReady is called.
        final AdContentEvent adContentEvent = new AdContentEvent(this.player, segment);
        final Iterator<TimeRangeListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onAdContentEvent(adContentEvent);
        }
    }

    @Override
    public final void onIndexedItemEvent(final IndexedItemEvent itemEvent) {
        // Cues delivered before the next mute event are therefore queued rather than fired.
        this.isReady = false;
        this.setCues(itemEvent.getItem().getExternalMetadata());
    }

    public final void setCues(final List<Segment> list) {
        // Cancelling the old messages keeps segments from the previous item from reaching
        // handleCue.
        this.cueStates.clear();
        final Iterator<PlayerMessage> iterator = this.scheduledMessages.iterator();
        while (iterator.hasNext()) {
            iterator.next().cancel();
        }
        this.scheduledMessages.clear();
        // A null or empty list leaves the map empty and schedules nothing.
        if (list != null && list.size() > 0) {
            final Iterator<Segment> iterator2 = list.iterator();
            while (iterator2.hasNext()) {
                this.cueStates.put(iterator2.next(), CueState.NOT_FIRED);
            }
            this.scheduleCues();
        }
    }

    @Override
    public final void onMuteEvent(final MuteEvent muteEvent) {
        this.isReady = true;
        // Scheduling runs before queued cues are fired, which also covers cues that could not be
        // scheduled earlier because no media player existed yet.
        this.scheduleCues();
        if (this.cueStates != null) {
            final Iterator<Segment> iterator = this.cueStates.keySet().iterator();
            while (iterator.hasNext()) {
                final Segment segment = iterator.next();
                if (this.cueStates.get(segment) == CueState.QUEUED) {
                    this.fireExternalMetadata(segment);
                }
            }
        }
    }

    @Override
    public final void onReady(final PlayerApi player) {
        this.player = player;
    }

    @Override
    public final void onRangeEvent(final RangeEvent rangeEvent) {
        // The first pass resets every cue, so cues that already fired can fire again.
        final Iterator<Segment> iterator = this.cueStates.keySet().iterator();
        while (iterator.hasNext()) {
            this.cueStates.put(iterator.next(), CueState.NOT_FIRED);
        }
        final Iterator<Segment> iterator2 = this.cueStates.keySet().iterator();
        while (iterator2.hasNext()) {
            final double end = rangeEvent.getEnd();
            final Segment next = iterator2.next();
            // The bounds are inclusive. For example, with a start time of 10, getDuration 30 and
            // end 25, the cue is QUEUED; with end 35, it stays NOT_FIRED. Queued cues fire on the
            // next mute event.
            if (end >= next.getStartTime() && end <= next.getDuration()) {
                this.cueStates.put(next, CueState.QUEUED);
            }
        }
    }

    enum CueState {
        NOT_FIRED, QUEUED, FIRED
    }
}
