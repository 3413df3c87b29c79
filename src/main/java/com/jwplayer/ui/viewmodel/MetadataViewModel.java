/*
 * Holds a player's title, description, image URL and their visibility flags as LiveData for a
 * metadata overlay. initialize seeds empty text, takes the title and description visibility from
 * the config, and registers the model for playlist, playback, setup, ad and fullscreen events on
 * five dispatchers; removeListeners undoes each of those registrations. The item callback fills
 * the text fields, while the ready, duration, mute, seek, start and track-change callbacks set the
 * overlay's overall visibility, several of them by asking the PlayerApi's shouldShowMetadata.
 * release nulls the dispatchers and the API, so it belongs after removeListeners.
 */
package com.jwplayer.ui.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.longtailvideo.jwplayer.core.PlayerApi;
import com.longtailvideo.jwplayer.core.bridge.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.FullscreenDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaybackStateDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ReadyEventDispatcher;
import com.longtailvideo.jwplayer.core.events.AdEvent2;
import com.longtailvideo.jwplayer.core.events.FullscreenEvent;
import com.longtailvideo.jwplayer.core.events.PlaybackEvent;
import com.longtailvideo.jwplayer.core.events.PlaylistEvent;
import com.longtailvideo.jwplayer.core.events.SetupEvent;

import app.ui.config.PlayerConfig;
import app.event.DurationEvent;
import app.event.FlagEvent;
import app.event.IndexedItemEvent;
import app.event.MuteEvent;
import app.event.ReadyEvent;
import app.event.SeekEvent;
import app.event.StartEvent;
import app.event.TrackChangeEvent;
import app.events.MuteEventListener;
import app.events.CountChangeListener;
import app.events.ReadyEventListener;
import app.events.ItemsChangeListener;
import app.events.IndexedItemListener;
import app.events.SeekListener;
import app.events.TrackChangeListener;
import app.events.SizeListener;
import ad.util.NullSafe;

public final class MetadataViewModel extends BaseDisplayViewModel implements CountChangeListener, SizeListener, ItemsChangeListener, MuteEventListener, ReadyEventListener, IndexedItemListener, SeekListener, TrackChangeListener {

    /**
     * These five fields hold no value until initialize sets each one.
     */
    public MutableLiveData<String> title = new MutableLiveData<>();
    /**
     * titleVisible follows config.isShowControls and descriptionVisible follows isShowTitle, and
     * onFlagEvent forces both false while fullscreen is enabled.
     */
    public MutableLiveData<Boolean> titleVisible = new MutableLiveData<>();
    public MutableLiveData<String> description = new MutableLiveData<>();
    public MutableLiveData<Boolean> descriptionVisible = new MutableLiveData<>();
    public MutableLiveData<String> imageUrl = new MutableLiveData<>();

    private PlaybackStateDispatcher playbackEvents;
    private PlaylistDispatcher playlistEvents;
    private AdEventDispatcher preRollEvents;
    private ReadyEventDispatcher setupEvents;
    private FullscreenDispatcher fullscreenEvents;
    /**
     * Consulted only through shouldShowMetadata, by the mute, seek and start callbacks.
     */
    private PlayerApi playerApi;

    public MetadataViewModel(@NonNull PlayerApi playerApi,
                             @NonNull PlaybackStateDispatcher playbackEvents,
                             @NonNull PlaylistDispatcher playlistEvents,
                             @NonNull ReadyEventDispatcher setupEvents,
                             @NonNull ControlsEventDispatcher eventDispatcher,
                             @NonNull AdEventDispatcher preRollEvents,
                             @NonNull FullscreenDispatcher fullscreenEvents) {
        super(eventDispatcher);

        this.playbackEvents = playbackEvents;
        this.playlistEvents = playlistEvents;
        this.preRollEvents = preRollEvents;
        this.setupEvents = setupEvents;
        this.fullscreenEvents = fullscreenEvents;
        this.playerApi = playerApi;
    }

    @Override
    public final void onReadyEvent(ReadyEvent readyEvent) {
        // Ready always shows the overlay, without consulting the player.
        setVisible(true);
    }

    @Override
    public final void onIndexedItemEvent(IndexedItemEvent playlistItemEvent) {
        // Title, description and link are each passed through NullSafe.emptyIfNull before being
        // published; the item's link serves as the image URL.
        String itemTitle = NullSafe.emptyIfNull(playlistItemEvent.getItem().getTitle());
        String itemDescription = NullSafe.emptyIfNull(playlistItemEvent.getItem().getDescription());
        String itemImage = NullSafe.emptyIfNull(playlistItemEvent.getItem().getLink());
        this.title.setValue(itemTitle);
        this.description.setValue(itemDescription);
        this.imageUrl.setValue(itemImage.startsWith("//") ? "https:" + itemImage : itemImage);
    }

    @Override
    public final void onDurationEvent(DurationEvent event) {
        this.setVisible(true);
    }

    @Override
    public final void onMuteEvent(MuteEvent event) {
        // For mute, seek and start, visibility comes from the player's shouldShowMetadata rather
        // than a fixed value.
        this.setVisible(this.playerApi.shouldShowMetadata());
    }

    @Override
    public final void onSeekEvent(SeekEvent seekEvent) {
        this.setVisible(this.playerApi.shouldShowMetadata());
    }

    @Override
    public final void onStartEvent(StartEvent event) {
        this.setVisible(this.playerApi.shouldShowMetadata());
    }

    @Override
    public final void onTrackChangeEvent(TrackChangeEvent event) {
        // A track change always hides the overlay until a later callback shows it again.
        this.setVisible(false);
    }

    @Override
    public final void initialize(PlayerConfig config) {
        // The base class runs first, since onFlagEvent later reads playerConfig.
        super.initialize(config);

        // Empty strings give observers a value before the first playlist item arrives.
        this.title.setValue("");
        this.description.setValue("");
        this.imageUrl.setValue("");
        this.titleVisible.setValue(config.isShowControls());
        this.descriptionVisible.setValue(config.isShowTitle());
        // Eight registrations across five dispatchers, each matched by an unregister in
        // removeListeners.
        this.playlistEvents.register(PlaylistEvent.PLAYLIST_ITEM, this);
        this.playlistEvents.register(PlaylistEvent.PLAYLIST_COMPLETE, this);
        this.playbackEvents.register(PlaybackEvent.PLAY, this);
        this.playbackEvents.register(PlaybackEvent.BUFFER, this);
        this.setupEvents.register(SetupEvent.READY, this);
        this.setupEvents.register(SetupEvent.SETUP_ERROR, this);
        this.preRollEvents.register(AdEvent2.BEFORE_PLAY, this);
        this.fullscreenEvents.register(FullscreenEvent.FULLSCREEN, this);
    }

    /**
     * Fullscreen hides both the title and the description; leaving fullscreen shows each again
     * as the config flags set it in initialize.
     */
    @Override
    public final void onFlagEvent(FlagEvent fullscreenEvent) {
        this.titleVisible.setValue(!fullscreenEvent.getEnabled() && playerConfig.isShowControls());
        this.descriptionVisible.setValue(!fullscreenEvent.getEnabled() && playerConfig.isShowTitle());
    }

    @Override
    public final void removeListeners() {
        // The base listeners are removed first, and every dispatcher must still be non-null here,
        // so this runs before release.
        super.removeListeners();

        this.playbackEvents.unregister(PlaybackEvent.PLAY, this);
        this.playlistEvents.unregister(PlaylistEvent.PLAYLIST_ITEM, this);
        this.playlistEvents.unregister(PlaylistEvent.PLAYLIST_COMPLETE, this);
        this.setupEvents.unregister(SetupEvent.READY, this);
        this.setupEvents.unregister(SetupEvent.SETUP_ERROR, this);
        this.preRollEvents.unregister(AdEvent2.BEFORE_PLAY, this);
        this.playbackEvents.unregister(PlaybackEvent.BUFFER, this);
        this.fullscreenEvents.unregister(FullscreenEvent.FULLSCREEN, this);
    }

    @Override
    public final void release() {
        super.release();

        // After this, initialize and removeListeners would throw a NullPointerException on the
        // nulled dispatchers.
        this.playbackEvents = null;
        this.playlistEvents = null;
        this.preRollEvents = null;
        this.setupEvents = null;
        this.fullscreenEvents = null;
        this.playerApi = null;
    }
}
