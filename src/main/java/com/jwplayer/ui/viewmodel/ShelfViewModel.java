/*
 * Holds the state of the related shelf for the views and passes shelf actions to the related
 * module. The module feeds it through the listener callbacks, which set the items and whether the
 * shelf shows. The user's actions go back out through sendEvent and selectItem. initialize
 * registers the listener and removeListeners unregisters it, so the two must be called in pairs.
 */
package com.jwplayer.ui.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.longtailvideo.jwplayer.core.PlayerApi;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ControlsEventDispatcher;

import java.util.ArrayList;
import java.util.List;

import app.playlist.PlaylistItem;
import app.ui.config.PlayerConfig;
import player.core.related.RelatedModule;
import player.core.related.events.RelatedItemEvent;
import player.core.related.events.RelatedPlaylistEvent;

/**
 * The related shelf under the player: the related items, whether the shelf is shown and whether
 * it is expanded; what the user pages through and picks is reported to the related plugin.
 */
public final class ShelfViewModel extends BaseDisplayViewModel implements RelatedModule.Listener {

    private PlayerApi player;
    public RelatedModule eventReporter;

    public final MutableLiveData<List<PlaylistItem>> items = new MutableLiveData<>();
    /**
     * Starts false, so the shelf stays hidden until a related playlist arrives.
     */
    public final MutableLiveData<Boolean> shelfVisible = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> expanded = new MutableLiveData<>(false);
    /** The first item of the page shown, and the page's items. */
    public int pageStartIndex;
    /**
     * Starts empty, so events sent before any paging report page 0 with no items.
     */
    public List<PlaylistItem> pageItems = new ArrayList<>();
    /** Whether the items come from the related feed rather than the playlist. */
    public boolean feedSource = true;

    public ShelfViewModel(@NonNull ControlsEventDispatcher controlsEvents,
                          @NonNull PlayerApi player,
                          @NonNull RelatedModule eventReporter) {
        super(controlsEvents);
        this.player = player;
        this.eventReporter = eventReporter;
    }

    /** Reports a user action on the shelf, with the page shown. */
    public void sendEvent(String ui) {
        sendEventWithLabel(ui, "shelf");
    }

    public void sendEventWithLabel(String method, String ui) {
        // Every shelf event carries the current page start, page items and feed source, so callers
        // must update those fields before reporting.
        eventReporter.sendEvent(method, ui, pageStartIndex, pageItems, feedSource, -1);
    }

    /** The user picked the item at the position: it plays. */
    public void selectItem(int position) {
        List<PlaylistItem> list = items.getValue();
        // Positions outside the list, or a list not yet received, are ignored, so nothing is
        // reported and nothing plays.
        if (list != null && position >= 0 && position < list.size()) {
            // The one-item subList reports only the picked item, at its own position. For example,
            // position 2 reports index 2 with items [list[2]].
            eventReporter.sendEvent("play", "shelf", position, list.subList(position, position + 1), feedSource, -1);
            player.playRelatedItem(list.get(position), position, -1);
        }
    }

    @Override
    public void onRelatedPlaylist(RelatedPlaylistEvent event) {
        items.setValue(event.items);
        // A null or empty related list hides the shelf, while any item shows it.
        shelfVisible.setValue(event.items != null && !event.items.isEmpty());
    }

    @Override
    public void onRelatedItem(RelatedItemEvent event) {
    }

    @Override
    public void initialize(PlayerConfig config) {
        super.initialize(config);
        // Called after the base setup, so shelf callbacks arrive only once the view model is
        // initialized.
        eventReporter.addListener(this);
    }

    @Override
    public void removeListeners() {
        super.removeListeners();
        eventReporter.removeListener(this);
    }

    @Override
    public void release() {
        super.release();
        // After release the player reference is dropped, and a later selectItem on a valid
        // position would throw.
        player = null;
    }
}
