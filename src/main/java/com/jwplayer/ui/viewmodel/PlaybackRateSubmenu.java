/*
 * Drives the playback-speed submenu: it turns the configured playback rates into string menu
 * items, tracks the selected rate, and shows or hides the menu. initialize hides the menu,
 * subscribes to rate-change, playlist-item and time events, then builds the list. Each playlist
 * item rebuilds the list from the setup config, rate events toggle visibility, and time ticks copy
 * the last reported rate into the selection. removeListeners undoes the subscriptions and release
 * drops the references, so release must come after removeListeners.
 */
package com.jwplayer.ui.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.longtailvideo.jwplayer.core.PlayerApi;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaybackStateDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.SeekDispatcher;
import com.longtailvideo.jwplayer.core.events.PlaybackEvent;
import com.longtailvideo.jwplayer.core.events.PlaylistEvent;
import com.longtailvideo.jwplayer.core.events.SeekEvent;

import com.jwplayer.ui.HideTimer;

import app.events.TimeEventListener;
import app.events.IndexedItemListener;
import app.events.PlaybackListener;

import app.event.IndexedItemEvent;
import app.event.TimeEvent;
import app.event.RangeEvent2;

import app.ui.config.PlayerConfig;

import player.api.ControlComponent;

import java.util.ArrayList;
import java.util.List;

public final class PlaybackRateSubmenu extends SubmenuViewModel<String> implements TimeEventListener, IndexedItemListener, PlaybackListener {
	/**
	 * getVisibility returns this value, so it alone decides whether the submenu shows.
	 */
	private MutableLiveData<Boolean> menuVisible = new MutableLiveData<>();

	private PlayerApi player;
	private PlaybackStateDispatcher playbackEvents;
	private SeekDispatcher timeEvents;
	private PlaylistDispatcher playlistEvents;

	/**
	 * Starting at 0 means onRangeEvent leaves the selection alone until a positive rate has
	 * arrived.
	 */
	private double lastRate = 0;

	public PlaybackRateSubmenu(@NonNull PlayerApi player,
							   @NonNull PlaybackStateDispatcher playbackEvents,
							   @NonNull PlaylistDispatcher playlistEvents,
							   @NonNull SeekDispatcher timeEvents,
							   @NonNull ControlsEventDispatcher controlsEvents,
							   @NonNull HideTimer hideTimer) {
		super(controlsEvents, ControlComponent.SETTINGS_PLAYBACK_SUBMENU, hideTimer);
		this.player = player;
		this.playbackEvents = playbackEvents;
		this.timeEvents = timeEvents;
		this.playlistEvents = playlistEvents;
	}

	/**
	 * Items come from String.valueOf of each double, so 1.5 becomes "1.5" and 1 becomes "1.0",
	 * which matches the fixed default selection below.
	 */
	private void updateRates(PlayerConfig config) {
		List<String> rates = new ArrayList<>();
		for (double rate : config.getPlaybackRates()) {
			rates.add(String.valueOf(rate));
		}
		items.setValue(rates);
		selected.setValue("1.0");

		// Visibility is only raised here; an empty rate list leaves the previous value in place.
		if(rates.size() > 0) {
			menuVisible.setValue(true);
		}
	}

	@Override
	public void onTimeEvent(TimeEvent event) {
		// The playback rate changed event carries the new rate as its value.
		double rate = event.getTime();
		// A repeated rate changes nothing; a rate of -1.0 hides the menu and any other new value
		// shows it.
		if(rate == lastRate) {
			return;
		}
		lastRate = rate;
		menuVisible.setValue(rate != -1.0);
	}

	public void setPlaybackRate(String rate) {
		super.selectItem(rate);
		// A null rate still reaches the base selection but leaves the player alone; a non-numeric
		// string would make parseFloat throw.
		if(rate != null) {
			player.setPlaybackRate(Float.parseFloat(rate));
			selected.setValue(rate);
		}
	}

	@Override
	public void onIndexedItemEvent(IndexedItemEvent event) {
		// Hiding first means the menu stays hidden when the rebuilt rate list is empty.
		menuVisible.setValue(false);
		updateRates(player.state.setupConfig);
	}

	@NonNull
	@Override
	public LiveData<Boolean> getVisibility() {
		return menuVisible;
	}

	@Override
	public void onRangeEvent(RangeEvent2 event) {
		// Each time tick overwrites the selection with the player's reported rate; the menu's
		// visibility stays as the item and rate handlers set it.
		if (lastRate > 0) {
			selected.setValue(String.valueOf(lastRate));
		}
	}

	@Override
	public void initialize(PlayerConfig config) {
		super.initialize(config);
		// The menu is hidden before any subscription, so the only way it shows here is through
		// updateRates finding rates.
		menuVisible.setValue(false);
		setVisible(false);
		playbackEvents.register(PlaybackEvent.PLAYBACK_RATE_CHANGED, this);
		playlistEvents.register(PlaylistEvent.PLAYLIST_ITEM, this);
		timeEvents.register(SeekEvent.TIME, this);
		updateRates(config);
	}

	@Override
	public void removeListeners() {
		super.removeListeners();
		// Mirrors the three registrations made in initialize; the dispatchers are still needed
		// here, before release nulls them.
		playbackEvents.unregister(PlaybackEvent.PLAYBACK_RATE_CHANGED, this);
		timeEvents.unregister(SeekEvent.TIME, this);
		playlistEvents.unregister(PlaylistEvent.PLAYLIST_ITEM, this);
	}

	@Override
	public void release() {
		super.release();
		playbackEvents = null;
		timeEvents = null;
		playlistEvents = null;
		player = null;
	}

}
