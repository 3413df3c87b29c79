/*
 * Decides when to show a next-up card for the item after the current one and publishes its title,
 * description and remaining seconds as LiveData. The item comes from the playlist received on
 * playlist events, or from a related list handed over by the RelatedModule listener, and
 * usingNextUpList says which list currentIndex points into. Time callbacks feed updateNextUp,
 * which compares the current time with the configured offset, flips visibility and notifies the
 * related module when the card appears from the related list. initialize stores the offset and
 * makes every registration that removeListeners undoes, and release nulls the collaborators.
 */
package com.jwplayer.ui.viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.ui.BooleanListener;
import com.longtailvideo.jwplayer.core.PlayerApi;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.SeekDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ViewableDispatcher;
import com.longtailvideo.jwplayer.core.events.PlaylistEvent;
import com.longtailvideo.jwplayer.core.events.SeekEvent;
import com.longtailvideo.jwplayer.core.events.ViewableEvent;

import app.ui.config.PlayerConfig;
import app.event.IndexedItemEvent;
import app.event.RangeEvent;
import app.event.RangeEvent2;
import app.event.ToggleEvent2;
import app.events.CountListener;
import app.events.PlaybackListener;
import app.events.IndexedItemListener;
import app.events.MediaListener;
import app.events.TextListener;
import app.playlist.PlaylistItem;
import player.core.related.RelatedModule;
import player.core.related.events.RelatedItemEvent;
import player.core.related.events.RelatedPlaylistEvent;
import ad.util.NullSafe;

import java.util.ArrayList;
import java.util.List;

public final class NextUpViewModel extends BaseDisplayViewModel implements IndexedItemListener, MediaListener, TextListener, PlaybackListener, CountListener, BooleanListener, RelatedModule.Listener {
    /**
     * nextUpItems starts as an empty list, but playlistItems stays null until a playlist event
     * arrives, and onIndexedItemEvent reads its size.
     */
    public List<PlaylistItem> nextUpItems;
    public List<PlaylistItem> playlistItems;
    @Nullable
    private PlaylistItem nextUpItem = null;
    /**
     * Taken from config.getIndex; a positive value is an absolute trigger time and zero or a
     * negative value counts back from the end.
     */
    private int nextUpOffset;
    /**
     * Both start at -1; updateNextUp treats a negative position as not yet known and never shows
     * the card.
     */
    private double position, duration;
    /**
     * isEnabled comes from toggle events and is passed on to the related module; isTransitioning
     * blocks updateNextUp while true.
     */
    public boolean isEnabled, usingNextUpList, isTransitioning;
    private boolean hidden;
    /**
     * Null means the config gave no state; updateNextUp resolves it through booleanOrDefault with
     * true as the default.
     */
    private Boolean nextUpEnabled;

    public int timeRemaining, currentIndex;
    public MutableLiveData<Integer> timeRemainingLive;
    public MutableLiveData<String> titleText;
    public MutableLiveData<String> descriptionText;
    public RelatedModule nextUpModule;

    private PlaylistDispatcher playerEvents;
    private SeekDispatcher viewEvents;
    private ViewableDispatcher stateEvents;
    public PlayerApi playerApi;

    public NextUpViewModel(@NonNull ControlsEventDispatcher eventDispatcher,
                     @NonNull PlaylistDispatcher playerEvents,
                     @NonNull SeekDispatcher viewEvents,
                     @NonNull ViewableDispatcher stateEvents,
                     @NonNull PlayerApi playerApi,
                     @NonNull RelatedModule nextUpModule) {
        super(eventDispatcher);

        this.nextUpItems = new ArrayList();
        this.position = -1.0D;
        this.duration = -1.0D;
        this.isEnabled = false;
        this.usingNextUpList = false;
        this.nextUpEnabled = null;

        this.playerEvents = playerEvents;
        this.viewEvents = viewEvents;
        this.stateEvents = stateEvents;

        this.playerApi = playerApi;
        this.nextUpModule = nextUpModule;
        this.titleText = new MutableLiveData<>();
        this.descriptionText = new MutableLiveData<>();
        this.timeRemainingLive = new MutableLiveData<>();
    }

    @Override
    public final void onRangeEvent(RangeEvent2 rangeEvent) {
        // position takes the range end and duration the range start, and updateNextUp is evaluated
        // at the start value.
        this.position = rangeEvent.getEnd();
        this.duration = rangeEvent.getStart();
        this.updateNextUp(rangeEvent.getStart());
        // The difference is truncated toward zero: an end of 30.7 and a start of 20 give 10.7,
        // published as 10.
        int remaining = (int)(this.position - this.duration);
        this.timeRemainingLive.setValue(remaining);

        // Because of truncation, any gap under one second counts as 0 and hides the card.
        if (remaining == 0) {
            this.setVisible(false);
        }

    }

    @Override
    public final void onIndexedItemEvent(IndexedItemEvent playlistItemEvent) {
        // Clearing both flags lets the new item trigger next-up again.
        this.isTransitioning = false;
        this.playerApi.nextUpTriggered = false;
        this.setVisible(false);
        // The candidate is the item after the current one: for index 1 in a three-item playlist,
        // currentIndex is 2; for index 2 it is 3, equal to the size, so there is no next playlist
        // item.
        this.currentIndex = playlistItemEvent.getIndex() + 1;

        this.nextUpItem = currentIndex == this.playlistItems.size() ? null : this.playlistItems.get(this.currentIndex);

        // When the playlist has no next item, the related list is tried at the same index, giving
        // null if that index is past its end.
        if (this.nextUpItem == null && this.nextUpItems.size() > 0) {
            this.nextUpItem = currentIndex >= this.nextUpItems.size() ? null : this.nextUpItems.get(this.currentIndex);
        }

        this.updateTexts(this.nextUpItem);
    }

    /**
     * Returns a one-element view at currentIndex of whichever list usingNextUpList selects; as a
     * subList it is backed by that list, and currentIndex must be a valid index there.
     */
    public final List<PlaylistItem> getCurrentItems() {
        if (this.usingNextUpList) {
            return this.nextUpItems.subList(this.currentIndex, this.currentIndex + 1);
        }

        return this.playlistItems.subList(this.currentIndex, this.currentIndex + 1);
    }

    @Override
    public final void onChanged(boolean hidden) {
        // While hidden, updateNextUp cannot change visibility; unhiding re-evaluates at the stored
        // duration value, the last range start.
        this.hidden = hidden;

        if (hidden) {
            this.setVisible(false);
        } else {
            this.updateNextUp(this.duration);
        }
    }

    @Override
    public final void onRelatedPlaylist(RelatedPlaylistEvent event) {
        this.nextUpItems = event.items;

        // An empty related list does not switch to usingNextUpList and keeps the previous
        // nextUpItem.
        if (this.nextUpItems.size() > 0) {
            this.usingNextUpList = true;
            // The related list replaces the playlist as the source, so indexing restarts at 0.
            this.currentIndex = 0;
            this.nextUpItem = (PlaylistItem)this.nextUpItems.get(0);
        }

    }

    @Override
    public final void onRelatedItem(RelatedItemEvent event) {
        // A related item only refreshes the card's texts, leaving nextUpItem and visibility as
        // they were.
        this.updateTexts(event.item);
    }

    @Override
    public final void initialize(PlayerConfig config) {
        super.initialize(config);

        nextUpModule.addListener(this);
        // The offset is read once here; later config changes do not reach updateNextUp.
        this.nextUpOffset = config.getIndex();
        
        this.playerEvents.register(PlaylistEvent.PLAYLIST, this);
        this.playerEvents.register(PlaylistEvent.PLAYLIST_ITEM, this);
        this.viewEvents.register(SeekEvent.SEEK, this);
        this.viewEvents.register(SeekEvent.TIME, this);
        this.stateEvents.register(ViewableEvent.VIEWABLE, this);

        // Without a state, nextUpEnabled stays null and counts as enabled.
        if (config.getState() != null) {
            this.nextUpEnabled = config.getState().isNextUp();
        }
    }

    @Override
    public final void onPlaylistEvent(app.event.PlaylistEvent playlistEvent) {
        // A new playlist switches the source back to playlist items, but nextUpItem keeps its
        // value until the next indexed item.
        this.usingNextUpList = false;
        this.playlistItems = playlistEvent.getPlaylist();
    }

    @Override
    public final void onRangeEvent(RangeEvent event) {
        // Here the range end serves as the current time.
        this.updateNextUp(event.getEnd());
    }

    @Override
    public final void onToggleEvent(ToggleEvent2 event) {
        this.isEnabled = event.getActive();
    }

    private void updateNextUp(double currentTime) {
        if (this.nextUpItem != null && !this.isTransitioning) {
            boolean shouldShow;
            // No range event has set position yet, so the end time is unknown.
            if (this.position < 0.0D) {
                shouldShow = false;
            } else {
                boolean enabled = NullSafe.booleanOrDefault(this.nextUpEnabled, true);
                // A positive offset is an absolute time, otherwise it counts back from the end
                if (this.nextUpOffset > 0) {
                    // With an offset of 10, the card becomes eligible from second 10 on, whatever
                    // the item's length.
                    shouldShow = enabled && currentTime >= this.nextUpOffset;
                } else {
                    // With an offset of -10 and position 60, the card becomes eligible from second
                    // 50; an offset of 0 waits until currentTime reaches position itself.
                    shouldShow = enabled && currentTime >= this.position + this.nextUpOffset;
                }
            }

            // Whole seconds to the end, truncated: position 60 and current time 52.4 give 7.
            this.timeRemaining = (int)(this.position - currentTime);

            // Acting only on a change keeps repeated time ticks from resending the related event,
            // and nothing changes while hidden.
            if (!this.hidden && shouldShow != this.visible.getValue()) {
                this.setVisible(shouldShow);

                // The related module is notified only when the card appears and the item comes
                // from the related list.
                if (shouldShow && this.usingNextUpList) {
                    this.nextUpModule.sendEvent("time", "nextup", this.currentIndex, this.getCurrentItems(), this.isEnabled, this.timeRemaining);
                }
            }
        }
    }

    /**
     * The title comes from getTitle and the description from getDescription; null items clear both.
     */
    private void updateTexts(PlaylistItem item) {
        String title = item == null ? null : item.getTitle();
        this.titleText.setValue(title);
        String description = item == null ? null : item.getDescription();
        this.descriptionText.setValue(description);
    }

    @Override
    public final void removeListeners() {
        super.removeListeners();

        // Drops the related-module listener added in initialize alongside the five dispatcher
        // registrations.
        this.nextUpModule.removeListener(this);
        this.playerEvents.unregister(PlaylistEvent.PLAYLIST, this);
        this.playerEvents.unregister(PlaylistEvent.PLAYLIST_ITEM, this);
        this.viewEvents.unregister(SeekEvent.SEEK, this);
        this.viewEvents.unregister(SeekEvent.TIME, this);
        this.stateEvents.unregister(ViewableEvent.VIEWABLE, this);
    }

    @Override
    public final void release() {
        super.release();
        // After this, initialize, removeListeners or any time callback would throw a
        // NullPointerException.
        playerEvents = null;
        viewEvents = null;
        stateEvents = null;
        playerApi = null;
        nextUpModule = null;
    }
}
