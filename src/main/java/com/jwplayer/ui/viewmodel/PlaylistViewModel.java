/*
 * Drives a next-up overlay over the player's playlist or a related feed, with all LiveData updates
 * made on the main thread. On completion with a loaded feed and a next-up config, onCompleteEvent
 * targets index 0. It reads the layout to decide whether to count down and whether the overlay
 * auto-advances, then starts countdownTask or plays at once. countdownTask ticks once per second,
 * updating countdownText, and then reports and plays index 0. playItemAt plays from the player's
 * playlist before the feed loads and from items afterwards; onFeedLoaded swaps the feed items in.
 * removeListeners must run before release, which nulls the dispatchers.
 */
package com.jwplayer.ui.viewmodel;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.longtailvideo.jwplayer.core.PlayerApi;
import com.longtailvideo.jwplayer.core.PlaybackState;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.FullscreenDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaybackStateDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ViewableDispatcher;
import com.longtailvideo.jwplayer.core.events.FullscreenEvent;
import com.longtailvideo.jwplayer.core.events.PlaybackEvent;
import com.longtailvideo.jwplayer.core.events.PlaylistEvent;
import com.longtailvideo.jwplayer.core.events.ViewableEvent;

import com.jwplayer.api.PlaylistItemJson;
import com.jwplayer.api.PlaylistItemJsonFactory;

import com.jwplayer.ui.BooleanListener;
import com.jwplayer.ui.ListenerUtils;

import ad.util.NullSafe;

import player.addons.core.related.FeedAnalytics;
import player.addons.core.related.RelatedFeed;
import player.addons.core.related.events.RelatedFeedError;
import player.addons.core.related.events.RelatedFeedEvent;

import app.event.CompleteEvent;
import app.event.FlagEvent;
import app.event.IndexedItemEvent;
import app.event.ToggleEvent2;

import app.events.IndexedItemListener;
import app.events.ItemsChangeListener;
import app.events.MediaListener;
import app.events.CompleteListener;
import app.events.CountListener;

import app.ui.config.NextUpConfig;
import app.ui.config.PlayerConfig;

import app.playlist.PlaylistItem;

import player.api.PlayerState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Next-up overlay: counts down after playback completes, then plays from the player's playlist or,
 * once loaded, from the related feed.
 */
public final class PlaylistViewModel extends BaseDisplayViewModel implements CompleteListener, ItemsChangeListener, IndexedItemListener, MediaListener, CountListener, RelatedFeed.Listener {
	/**
	 * Passed to the feed's play and shown tracking; nothing in this class changes it from 0.
	 */
	private int currentIndex = 0;
	/**
	 * Seconds left in the countdown, set from getDisplaySeconds on completion, lowered by
	 * countdownTask, and also passed to playRelatedItem.
	 */
	private int countdownRemaining = 0;
	/**
	 * Taken from toggle events and forwarded to the feed's tracking calls.
	 */
	private boolean hasNextItem = false;

	private PlaybackState stateProvider;
	/**
	 * Stays set after the overlay hides, so every later hide without a show in between can call
	 * play again.
	 */
	private PlayerState playerState;
	/**
	 * Told on every setVisible call whether they should update.
	 */
	private List<BooleanListener> controls;
	/**
	 * Null until the first completion sets it; setVisible treats null as "not auto-advancing".
	 */
	private Boolean autoAdvance = null;

	private Handler handler;
	/**
	 * Runs on the main looper once per second. With countdownRemaining 3 it shows 3, 2, 1, then
	 * advances on the fourth run.
	 */
	private Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			if (countdownRemaining > 0) {
				updateCountdownText();
				countdownRemaining -= 1;
				// The task posts itself again; only hideNextUp or release removes it, and that is
				// what stops a countdown early.
				handler.postDelayed(this, 1000);
			} else {
				// Auto-advance always plays index 0, and analytics are given that same index.
				int nextItemIndex = 0;

				reportAutoAdvance(nextItemIndex);
				// playItemAt may already have hidden the overlay; hideNextUp then ends the
				// countdown and resets the text.
				playItemAt(nextItemIndex);

				hideNextUp();
			}
		}
	};


	private PlaylistDispatcher playlistEvents;
	private ViewableDispatcher viewableEvents;
	private PlaybackStateDispatcher completeEvents;
	private FullscreenDispatcher fullscreenEvents;

	// Data Sources for the View
	public PlayerApi player;
	/**
	 * Supplies nextUpConfig, the analytics fields and the tracking calls; release sets it to null.
	 */
	private RelatedFeed feed;

	//    used for keeping track of items for analytics events
	private List<PlaylistItem> shownItems = new ArrayList<>();

	/**
	 * The list the overlay indexes into: first the config's list, then a playlist event's list,
	 * then the loaded feed items.
	 */
	public MutableLiveData<List<PlaylistItem>> items = new MutableLiveData<>();
	/**
	 * Filled only by feed item events and cleared in place by removeListeners.
	 */
	public MutableLiveData<List<PlaylistItem>> feedItems = new MutableLiveData<>();
	public MutableLiveData<Integer> selectedIndex = new MutableLiveData<>();
	/**
	 * Total countdown seconds, set on completion and on feed load; it is never decremented.
	 */
	public int countdownStart = 0;
	/**
	 * False until onFeedLoaded; initialize and each playlist event reset it to false.
	 */
	public MutableLiveData<Boolean> feedLoaded = new MutableLiveData<>();
	/**
	 * Mirrors flag events and is separate from the base visibility that setVisible changes.
	 */
	public MutableLiveData<Boolean> isVisible = new MutableLiveData<>();
	public MutableLiveData<Boolean> countingDown = new MutableLiveData<>();
	public MutableLiveData<String> countdownText = new MutableLiveData<>();

	/**
	 * Creates a new {@link PlaylistViewModel} that responds to the events on the supplied {@link
	 * ControlsEventDispatcher}, {@link PlaylistDispatcher}, {@link ViewableDispatcher}, and {@link
	 * PlaybackStateDispatcher}, and interacts with the provided {@link PlayerApi}.
	 *
	 * @param controlsEvents the {@link ControlsEventDispatcher} to subscribe to controls-specific
	 * 		events from
	 * @param playlistEvents the {@link PlaylistDispatcher} to subscribe to playlist events from
	 * @param viewableEvents the {@link ViewableDispatcher} to subscribe to viewable state change
	 * 		events from
	 * @param completeEvents the {@link PlaybackStateDispatcher} to subscribe to playback complete
	 * 		events from
	 * @param player	   the {@link PlayerApi} to interact with when updating the UI or when a
	 * 		user interacts with the player
	 */
	public PlaylistViewModel(@NonNull ControlsEventDispatcher controlsEvents,
							@NonNull PlaylistDispatcher playlistEvents,
							@NonNull ViewableDispatcher viewableEvents,
							@NonNull PlaybackStateDispatcher completeEvents,
							@NonNull FullscreenDispatcher fullscreenEvents,
							@NonNull PlayerApi player,
							@NonNull PlaybackState stateProvider,
							@NonNull List<BooleanListener> controls,
							@NonNull RelatedFeed feed) {
		super(controlsEvents);

		this.playlistEvents = playlistEvents;
		this.viewableEvents = viewableEvents;
		this.completeEvents = completeEvents;
		this.fullscreenEvents = fullscreenEvents;
		this.player = player;
		this.stateProvider = stateProvider;
		this.controls = controls;
		this.feed = feed;
		// The main looper keeps the countdown and its LiveData updates on the UI thread.
		handler = new Handler(Looper.getMainLooper());
	}

	private void notifyOverlayShown(PlaylistItem nextOne) {
		// Reports the item about to play together with shownItems, which this class only resets to
		// empty in initialize.
		feed.trackPlay("overlay", currentIndex, shownItems, nextOne, hasNextItem);
	}

	/**
	 * Play the next-up item at the specified index and report it to the feed.
	 *
	 * @param itemPosition the position of the playlist item to play
	 */
	private void playItem(int itemPosition) {
		// The index must be valid for items; an out-of-range index throws.
		PlaylistItem nextItem = items.getValue().get(itemPosition);
		notifyOverlayShown(nextItem);

		sendPlayEvent("play");
		// After an auto-advance countdownRemaining is 0; a user pick made during a countdown
		// passes the seconds still left.
		player.playRelatedItem(nextItem, itemPosition, countdownRemaining);
	}

	private void reportAutoAdvance(int targetIndex) {
		// An index of 0 is reported as "nextup" and anything else as "overlay".
		String ui = (targetIndex == 0) ? "nextup" : "overlay";

		// The feed's public fields are read directly, so analytics and its tracker must be
		// non-null.
		RelatedFeed feedState = this.feed;
		FeedAnalytics analytics = feedState.analytics;
		String _mode = feedState.mode;
		JSONObject feedData = feedState.feedData;
		String feedShownId = feedState.feedShownId;
		List<PlaylistItem> feedItems = feedState.itemsShown;
		PlaylistItem targetItem = feedState.targetItem;
		String feedId = feedState.feedId;

		JSONObject data = new JSONObject();
		PlaylistItemJson jsonDumper = PlaylistItemJsonFactory.create();
		try {
			data.put("mode", _mode);
			data.put("feedData", feedData);
			data.put("feedShownId", feedShownId);
			data.put("itemsShown", jsonDumper.toJsonArray(feedItems));
			data.put("ui", ui);
			data.put("target", jsonDumper.toJson(targetItem));
		} catch (JSONException e) {
			// On a JSON failure only the stack trace is printed, and the partly filled object is
			// still sent.
			e.printStackTrace();
		}

		analytics.tracker.send("feedAutoAdvance", FeedAnalytics.buildPayload(data, feedId));
	}

	private void updateCountdownText() {
		NextUpConfig nextUpConfig = feed.nextUpConfig;
		// A missing config or missing text falls back to the default text, which keeps the xx
		// placeholder.
		String countdownPrefix = (nextUpConfig == null || nextUpConfig.getText() == null) ? "Next Up in xx" : nextUpConfig.getText();
		String processedCountdownText = countdownPrefix;
		if (countdownRemaining > 0) {
			// Replaces "xx" only when preceded by whitespace and followed by whitespace or the
			// end, so "Next Up in xx" with 5 left becomes "Next Up in 5". At 0 the prefix is left
			// unchanged.
			processedCountdownText = countdownPrefix.replaceAll("(?<=\\s)xx((?=\\s)|$)", String.valueOf(countdownRemaining));
		}
		countdownText.setValue(processedCountdownText);
	}

	public void sendPlayEvent(String ui) {
		// Marks the overlay as no longer shown and tags that with the given ui.
		feed.setOverlayShown(false, ui);
	}

	public void showNextUp(String trigger, String allowsResume) {
		// setVisible runs first, which pauses playback when items exist, and only then is the
		// overlay reported as shown.
		setVisible(true);
		feed.setOverlayShown(true, trigger);
		feed.trackShown(allowsResume, "overlay", currentIndex, shownItems, hasNextItem, countdownRemaining);
	}

	public void onItemSelected(int index) {
		// Bounds are checked against items, the list that playItem indexes into.
		if (items.getValue() != null && index < items.getValue().size()) {

			// feedLoaded is set in onSetup, so getValue() is not null once setup has run.
			if (!feedLoaded.getValue()) {
				// The load is only requested here; playItem below still indexes the current items.
				feed.load();
			}

			// A user pick always goes through playItem and so through playRelatedItem, unlike
			// playItemAt, which uses the player's playlist before the feed loads.
			playItem(index);
		}
	}

	@Override
	public void onIndexedItemEvent(IndexedItemEvent event) {
		// Tracks the index of the item that is now playing.
		selectedIndex.setValue(event.getIndex());
		setVisible(false);
		countdownText.setValue("Next Up");

		// Stops any countdown still running when a new item starts.
		hideNextUp();
	}

	public void hideNextUp() {
		countingDown.setValue(false);
		// Removing the callback does nothing when no countdown tick is pending.
		handler.removeCallbacks(countdownTask);
		if (feed.nextUpConfig != null) {
			// Without a next-up config the text is left as it is.
			countdownText.setValue("Next Up");
		}
	}

	@Override
	public void initialize(PlayerConfig playerConfig) {
		super.initialize(playerConfig);

		feedLoaded.setValue(false);
		countingDown.setValue(false);

		// Registers for the feed's item, error and loaded callbacks.
		feed.addListener(this);

		completeEvents.register(PlaybackEvent.COMPLETE, this);
		playlistEvents.register(PlaylistEvent.PLAYLIST_ITEM, this);
		playlistEvents.register(PlaylistEvent.PLAYLIST, this);
		viewableEvents.register(ViewableEvent.VIEWABLE, this);

		fullscreenEvents.register(FullscreenEvent.FULLSCREEN, this);

		// The config's list seeds items and the config's index seeds the selection.
		List<PlaylistItem> nextUp = playerConfig.getControlComponents();
		// -1 means no playlist item is selected when the config has no playlist.
		int nextUpIndex = -1;

		if (nextUp != null && nextUp.size() > 0) {
			items.setValue(nextUp);
			nextUpIndex = playerConfig.getIndex();
		} else {
			items.setValue(null);
		}
		selectedIndex.setValue(nextUpIndex);
		shownItems = new ArrayList<>();
	}

	@Override
	public void onPlaylistEvent(app.event.PlaylistEvent event) {
		// A new playlist puts items back on the player's list, so playItemAt uses the player's
		// playlist again until the feed loads.
		feedLoaded.setValue(false);
		items.setValue(event.getPlaylist());
	}

	@Override
	public void setVisible(boolean visible) {
		// Without items the overlay is always hidden and the controls are told false, whatever was
		// requested.
		if (items.getValue() != null) {
			boolean isShown = NullSafe.booleanOrDefault(visible, false);
			super.setVisible(isShown);
			boolean shouldUpdate;
			if (autoAdvance != null) {
				// When autoAdvance is true the controls are not notified to update, even while
				// shown.
				shouldUpdate = !autoAdvance && isShown;
			} else {
				shouldUpdate = isShown;
			}
			// The controls are notified on every call, even when visibility does not change.
			ListenerUtils.notifyAll(controls, shouldUpdate);

			if (isShown) {
				// The state is saved before pausing so hiding can resume playback only if it was
				// playing.
				playerState = stateProvider.getState();
				player.pause();
			} else {
				if (playerState == PlayerState.PLAYING) {
					player.play();
				}
			}
		} else {
			super.setVisible(false);
			ListenerUtils.notifyAll(controls, false);
		}
	}

	@Override
	public void onCompleteEvent(CompleteEvent event) {
		// Requires a loaded feed; items must be non-null here or size() throws.
		if (feedLoaded.getValue() && items.getValue().size() > 0) {
			// Completion always targets the first item, whether that item comes from the playlist
			// or from the feed.
			int nextIndex = 0;
			selectedIndex.setValue(nextIndex);

			NextUpConfig nextUpConfig = feed.nextUpConfig;
			if (nextUpConfig == null) {
				// Without a config nothing more happens: no countdown, no show, and autoAdvance
				// keeps its previous value.
				return;
			}

			String mode = nextUpConfig.getLayout();
			// "autoplay" and "none" start a countdown; "autoplay" and "show" mark autoAdvance.
			boolean autoPlay = mode.equals("autoplay");
			boolean enable = mode.equals("none");

			boolean shouldAutoAdvance = autoPlay || enable;

			// Worked cases: "autoplay" counts down and shows the overlay; "show" shows it with no
			// countdown; "none" counts down with the overlay hidden, or in fullscreen shows it
			// with no countdown; any other layout only calls setVisible with the fullscreen flag.
			autoAdvance = (autoPlay || mode.equals("show"));

			boolean inFS = player.state.fullscreen;
			// No countdown starts in fullscreen.
			boolean shouldStartCountdown = shouldAutoAdvance && !inFS;

			if (shouldStartCountdown) {
				// With 5 seconds, the text reads 5 at once and the next item plays five seconds
				// after completion.
				int offset = nextUpConfig.getDisplaySeconds();
				// A positive offset counts down that many seconds; zero or less plays the next
				// item at once and clears autoAdvance.
				if (offset > 0) {
					countdownRemaining = offset;
					countdownStart = offset;
					countingDown.setValue(true);
					updateCountdownText();
					// The first tick runs synchronously, so text and the countdown update without
					// waiting one second.
					countdownTask.run();
				} else {
					autoAdvance = false;
					reportAutoAdvance(nextIndex);
					// The item plays at once; playItemAt hides the overlay only on the path taken
					// before the feed loads.
					playItemAt(nextIndex);
				}
			}

			// autoAdvance is set above, so unboxing here never sees null.
			if (autoAdvance) {
				showNextUp("complete", "complete");
				return;
			}
			// This line is reached only when autoAdvance is false, so the overlay shows exactly
			// when the player is in fullscreen.
			setVisible(autoAdvance || player.state.fullscreen);
		}
	}

	@Override
	public void onFlagEvent(FlagEvent event) {
		// Only isVisible changes here; the overlay's own visibility is untouched.
		isVisible.setValue(event.getEnabled());
	}

	@Override
	public void onToggleEvent(ToggleEvent2 event) {
		// Stored and sent with each later shown or play report.
		hasNextItem = event.getActive();
	}

	@Override
	public void removeListeners() {
		super.removeListeners();

		// Stops the feed callbacks; a pending countdown tick is cancelled only by release or
		// hideNextUp.
		feed.removeListener(this);

		playlistEvents.unregister(PlaylistEvent.PLAYLIST_ITEM, this);
		playlistEvents.unregister(PlaylistEvent.PLAYLIST, this);
		viewableEvents.unregister(ViewableEvent.VIEWABLE, this);
		completeEvents.unregister(PlaybackEvent.COMPLETE, this);
		fullscreenEvents.unregister(FullscreenEvent.FULLSCREEN, this);


		// Clears the list held by the LiveData in place; observers are not notified.
		if (feedItems.getValue() != null) {
			feedItems.getValue().clear();
		}
	}

	@Override
	public void release() {
		super.release();
		// Cancels a pending countdown tick so it cannot run against the fields nulled below.
		handler.removeCallbacks(countdownTask);

		// Remove references
		playlistEvents = null;
		viewableEvents = null;
		completeEvents = null;
		fullscreenEvents = null;
		player = null;
		feed = null;
		stateProvider = null;
	}

	/**
	 * Play the item at the specified index: from the player's playlist while the feed is not
	 * loaded, otherwise from the next-up items.
	 *
	 * @param position the position of the item to play
	 */
	public void playItemAt(int position) {
		// Before the feed loads, position indexes the player's own playlist; afterwards it indexes
		// the feed items.
		if (!feedLoaded.getValue()) {
			// The player switches items in its own playlist, so here the overlay is hidden and a
			// play event is sent.
			player.playItemAt(position);
			setVisible(false);
			sendPlayEvent("play");
		} else {
			// playItem indexes items, so position must fall within the loaded feed list.
			playItem(position);
		}
	}

	@Override
	public void onFeedItems(RelatedFeedEvent event) {
		// Only feedItems changes here; items switch to feed content in onFeedLoaded.
		feedItems.setValue(event.items);
	}

	@Override
	public void onFeedError(RelatedFeedError event) {

	}

	@Override
	public void onFeedLoaded(RelatedFeedEvent event) {

		List<PlaylistItem> loadedItems = event.items;

		// Loaded is marked even when the event has no items; playItemAt then goes through playItem
		// on the list already held.
		feedLoaded.setValue(true);

		if (loadedItems != null) {
			// Feed items replace the playlist items and the selection resets to the first item.
			items.setValue(loadedItems);
			selectedIndex.setValue(0);
		}

		NextUpConfig nextUpConfig = feed.nextUpConfig;
		if (nextUpConfig != null) {
			// countdownStart holds the configured seconds even before any completion.
			countdownStart = nextUpConfig.getDisplaySeconds();
		}
	}
}
