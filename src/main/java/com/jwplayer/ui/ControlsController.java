/*
 * Builds and owns the player's control view models, keyed by ControlComponent, and routes
 * configuration and visibility changes to them. The constructor stores its collaborators, joins
 * the ready-listener list and posts setupViews to the handler, so the viewModels map stays empty
 * until that posted task runs. setupViews links the view models through anonymous listeners that
 * look entries up in the map when they are called, which lets them refer to the casting menu
 * before it exists. applyConfig and the listener callbacks also post their work to the same
 * handler, so view-model changes run in posting order. onReady supplies the player API object that
 * later visibility events carry.
 */
package com.jwplayer.ui;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.framework.SessionManager;
import com.jwplayer.ui.viewmodel.AudiotracksViewModel;
import com.jwplayer.ui.viewmodel.BaseControlBarViewModel;
import com.jwplayer.ui.viewmodel.BaseDisplayViewModel;
import com.jwplayer.ui.viewmodel.CaptionsViewModel;
import com.jwplayer.ui.viewmodel.CastViewModel;
import com.jwplayer.ui.viewmodel.ControlBarViewModel;
import com.jwplayer.ui.viewmodel.ControlsViewModel;
import com.jwplayer.ui.viewmodel.DisplayViewModel;
import com.jwplayer.ui.viewmodel.ErrorViewModel;
import com.jwplayer.ui.viewmodel.MetadataViewModel;
import com.jwplayer.ui.viewmodel.NextUpViewModel;
import com.jwplayer.ui.viewmodel.PlaybackRateSubmenu;
import com.jwplayer.ui.viewmodel.PlaylistViewModel;
import com.jwplayer.ui.viewmodel.QualityLevelSubmenu;
import com.jwplayer.ui.viewmodel.ShelfViewModel;
import com.jwplayer.ui.viewmodel.SettingsMenuViewModel;

import com.longtailvideo.jwplayer.core.PlayerApi;
import com.longtailvideo.jwplayer.core.bridge.EventDispatchers;
import com.longtailvideo.jwplayer.core.bridge.dispatch.SeekRangeEventDispatcher;
import com.longtailvideo.jwplayer.core.events.ControlsEvent;

import ad.util.NullSafe;
import lib.support.common.config.ConfigManager;
import player.addons.core.related.RelatedFeed;
import player.core.related.RelatedModule;
import player.api.ControlComponent;
import player.api.PlaybackState;
import app.ui.config.PlayerConfig;
import app.event.VisibilityEvent;
import thumbnails.ThumbnailLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Also a ready listener: onReady stores the player API it is given in playerState.
 */
public final class ControlsController implements player.api.PlayerApi.ReadyListener {

  /**
   * Filled once by setupViews with one entry for each of the thirteen components it builds;
   * applyState, getView, updateVisibility and the listeners all read these same instances.
   */
  public HashMap<ControlComponent, BaseDisplayViewModel> viewModels = new HashMap<>();
  /**
   * Read by updateVisibility for its inAdBreak flag and playback state, and passed to the center
   * controls and control bar view models.
   */
  private AdStateTracker settings;
  /**
   * Controls events are published on both this group and secondaryConfig, and the display and
   * control bar view models get both controls dispatchers; every other dispatcher comes from this
   * group only.
   */
  private EventDispatchers playerConfig;
  private EventDispatchers secondaryConfig;
  private PlayerApi player;
  private Handler handler;
  /**
   * Passed to most view models; updateVisibility calls schedule on it only in PLAYING, and
   * applyConfig clears its isPlaying flag.
   */
  private ControlsVisibilityController viewState;
  /**
   * The shared ready-listener list: this controller, the display view model and the control bar
   * view model are all added to it.
   */
  private List<player.api.PlayerApi.ReadyListener> listeners;
  private ThumbnailLoader castingListener;
  /**
   * Null until onReady runs; setupViews passes the value it holds at that moment to
   * DisplayViewModel, and setControlsVisible puts it into every VisibilityEvent.
   */
  private player.api.PlayerApi playerState;
  private MediaRouter mediaRouter;
  private SessionManager sessionManager;
  private SeekRangeEventDispatcher castingState;
  private RelatedModule relatedModule;
  private RelatedFeed relatedFeed;
  /** The related shelf's view model; the shelf shows the related feed's items. */
  public ShelfViewModel shelfViewModel;
  private ConfigManager configManager;

  public ControlsController(AdStateTracker adStateTracker,
                            EventDispatchers playerEventGroup,
                            EventDispatchers secondaryEventGroup,
                            PlayerApi playerCore,
                            Handler handler,
                            ControlsVisibilityController controlsVisibilityController,
                            ArrayList<player.api.PlayerApi.ReadyListener> readyListeners,
                            ThumbnailLoader thumbnailLoader,
                            MediaRouter mediaRouter,
                            SessionManager sessionManager,
                            SeekRangeEventDispatcher castingState) {
    settings = adStateTracker;
    playerConfig = playerEventGroup;
    secondaryConfig = secondaryEventGroup;
    player = playerCore;
    this.handler = handler;
    viewState = controlsVisibilityController;
    listeners = readyListeners;
    this.sessionManager = sessionManager;
    // Joins the list here so onReady can set playerState; the list itself is kept so setupViews
    // can add more listeners later.
    readyListeners.add(this);
    this.castingState = castingState;
    this.castingListener = thumbnailLoader;
    this.mediaRouter = mediaRouter;
    // View model creation is deferred to the handler, so right after construction the map is empty
    // and getView returns null for every component.
    handler.post(this::setupViews);
  }

  /**
   * Builds each view model once, in an order where every view model passed as an argument already
   * exists; the only forward reference, to the casting menu, goes through the listener's map
   * lookups.
   */
  private void setupViews() {
    relatedModule = new RelatedModule(player);
    relatedFeed = new RelatedFeed(player.context, player);
    // The feed reports to the related module, which the shelf and next-up view models share;
    // applyState later sets the feed's next-up config and then calls load.
    relatedFeed.addListener(relatedModule);
    shelfViewModel = new ShelfViewModel(playerConfig.controlsDispatcher, player, relatedModule);
    configManager = new ConfigManager();

    DisplayViewModel viewModel = new DisplayViewModel(playerConfig.controlsDispatcher, secondaryConfig.controlsDispatcher, playerConfig.playlistDispatcher, playerConfig.adDispatcher, playerState);
    viewModels.put(ControlComponent.PLAYER_CONTROLS_CONTAINER, viewModel);
    // Added to the ready listeners so it also hears when the player API is ready.
    listeners.add(viewModel);

    NextUpViewModel nextUpViewModel = new NextUpViewModel(playerConfig.controlsDispatcher, playerConfig.playlistDispatcher, playerConfig.timeDispatcher, playerConfig.viewableDispatcher, player, relatedModule);
    viewModels.put(ControlComponent.NEXT_UP, nextUpViewModel);

    viewModels.put(ControlComponent.ERROR, new ErrorViewModel(playerConfig.setupDispatcher, playerConfig.controlsDispatcher, playerConfig.playbackDispatcher, playerConfig.playlistDispatcher));
    viewModels.put(ControlComponent.OVERLAY, new MetadataViewModel(player, playerConfig.playbackDispatcher, playerConfig.playlistDispatcher, playerConfig.setupDispatcher, playerConfig.controlsDispatcher, playerConfig.adDispatcher, playerConfig.fullscreenDispatcher));

    // Each callback looks up CASTING_MENU when it is called instead of capturing it, because the
    // CastViewModel is only put into the map at the end of setupViews; the callbacks work only
    // after that.
    CastingMenuListener listener = new CastingMenuListener() {
      @Override
      public void onCastingOpened() {
        BaseDisplayViewModel castingMenu = viewModels.get(ControlComponent.CASTING_MENU);
        // The lookup runs on the caller's thread, but the visibility change is posted to the
        // handler.
        handler.post(() -> {
          castingMenu.setVisible(true);
        });
      }

      @Override
      public LiveData<ConnectionState> castingState() {
        CastViewModel castViewModel = (CastViewModel) viewModels.get(ControlComponent.CASTING_MENU);
        return castViewModel.connectionState;
      }

      @Override
      public LiveData<String> castingDeviceName() {
        CastViewModel castViewModel = (CastViewModel) viewModels.get(ControlComponent.CASTING_MENU);
        return castViewModel.deviceName;
      }

      @Override
      public void onCastingClosed() {
        CastViewModel castViewModel = (CastViewModel) viewModels.get(ControlComponent.CASTING_MENU);
        // Only when cast is available does closing unselect the media route, reset the state to
        // DISCONNECTED, clear the device name and hide the menu; otherwise nothing changes.
        if (castViewModel.isCastAvailable()) {
          castViewModel.mediaRouter.unselect(1);
          castViewModel.connectionState.setValue(ConnectionState.DISCONNECTED);
          castViewModel.deviceName.setValue(null);
          castViewModel.setVisible(false);
        }
      }

      @Override
      public LiveData<Boolean> castingAvailable() {
        CastViewModel castViewModel = (CastViewModel) viewModels.get(ControlComponent.CASTING_MENU);
        return castViewModel.castingState;
      }
    };

    // viewState fills two parameters, and the display view model and casting listener give the
    // center controls access to the display and the casting menu.
    ControlsViewModel controlsViewModel = new ControlsViewModel(settings, player, playerConfig.setupDispatcher, playerConfig.controlsDispatcher, playerConfig.playbackDispatcher, playerConfig.playlistDispatcher, playerConfig.timeDispatcher, playerConfig.adDispatcher, playerConfig.fullscreenDispatcher, playerConfig.castDispatcher, viewState, viewState, viewModel, listener);
    viewModels.put(ControlComponent.CENTER_CONTROLS, controlsViewModel);

    // This list is filled but never handed on
    List<BooleanListener> controlsViewModelList1 = new ArrayList<>();
    controlsViewModelList1.add(nextUpViewModel);

    // The four submenus are built before SettingsMenuViewModel because its constructor takes each
    // of them.
    CaptionsViewModel captionsViewModel = new CaptionsViewModel(player, playerConfig.captionsDispatcher, playerConfig.playlistDispatcher, playerConfig.controlsDispatcher, viewState);
    viewModels.put(ControlComponent.SETTINGS_CAPTIONS_SUBMENU, captionsViewModel);

    QualityLevelSubmenu qualityViewModel = new QualityLevelSubmenu(player, playerConfig.qualityDispatcher, playerConfig.playlistDispatcher, playerConfig.controlsDispatcher, viewState);
    viewModels.put(ControlComponent.SETTINGS_QUALITY_SUBMENU, qualityViewModel);

    AudiotracksViewModel audiotracksViewModel = new AudiotracksViewModel(player, playerConfig.audioTrackDispatcher, playerConfig.playlistDispatcher, playerConfig.controlsDispatcher, viewState);
    viewModels.put(ControlComponent.SETTINGS_AUDIOTRACKS_SUBMENU, audiotracksViewModel);

    PlaybackRateSubmenu playbackRateViewModel = new PlaybackRateSubmenu(player, playerConfig.playbackDispatcher, playerConfig.playlistDispatcher, playerConfig.timeDispatcher, playerConfig.controlsDispatcher, viewState);
    viewModels.put(ControlComponent.SETTINGS_PLAYBACK_SUBMENU, playbackRateViewModel);

    // The settings menu gets a boolean-listener list that holds only the center controls.
    List<BooleanListener> menuViewModelList = new ArrayList<>();
    menuViewModelList.add(controlsViewModel);
    SettingsMenuViewModel settingsMenuViewModel = new SettingsMenuViewModel(playerConfig.controlsDispatcher, playerConfig.playlistDispatcher, playerConfig.fullscreenDispatcher, qualityViewModel, captionsViewModel, audiotracksViewModel, playbackRateViewModel, handler, player, player.state, menuViewModelList, viewState);
    viewModels.put(ControlComponent.SETTINGS_MENU, settingsMenuViewModel);

    // Like the casting listener, it looks SETTINGS_MENU up when called and posts visibility
    // changes; onCaptionsOpened and onSettingsOpened both show the menu, one with the captions
    // submenu selected and the other with the playback-rate submenu.
    SettingsMenuListener settingsMenuListener = new SettingsMenuListener() {
      @Override
      public void onSettingsToggled(boolean opened) {
        BaseDisplayViewModel viewModel = viewModels.get(ControlComponent.SETTINGS_MENU);
        handler.post(() -> {
          viewModel.setVisible(opened);
        });
      }

      @Override
      public void onCaptionsOpened() {
        BaseDisplayViewModel viewModel = viewModels.get(ControlComponent.SETTINGS_MENU);
        handler.post(() -> {
          viewModel.setVisible(true);
          ((SettingsMenuViewModel) viewModel).setSelectedItem(ControlComponent.SETTINGS_CAPTIONS_SUBMENU);
        });
      }

      @Override
      public boolean isSettingsVisible() {
        // visible may still be null before it is first set; NullSafe makes that read as hidden.
        Boolean visible = viewModels.get(ControlComponent.SETTINGS_MENU).visible.getValue();
        return NullSafe.booleanOrDefault(visible, false);
      }

      @Override
      public void onSettingsOpened() {
        BaseDisplayViewModel viewModel = viewModels.get(ControlComponent.SETTINGS_MENU);
        handler.post(() -> {
          viewModel.setVisible(true);
          ((SettingsMenuViewModel) viewModel).setSelectedItem(ControlComponent.SETTINGS_PLAYBACK_SUBMENU);
        });
      }
    };

    // Bound to togglePlaylist, so each call flips the playlist's visibility and reports the new
    // value.
    InteractionCallback callback = this::togglePlaylist;
    // The control bar gets the settings menu both directly and through settingsMenuListener.
    ControlBarViewModel controlbarViewModel = new ControlBarViewModel(handler, settings, player, configManager, playerConfig.setupDispatcher, playerConfig.playbackDispatcher, playerConfig.playlistDispatcher, playerConfig.volumeDispatcher, playerConfig.fullscreenDispatcher, playerConfig.timeDispatcher, playerConfig.captionsDispatcher, playerConfig.bufferDispatcher, playerConfig.controlsDispatcher, secondaryConfig.controlsDispatcher, playerConfig.adDispatcher, callback, settingsMenuListener, settingsMenuViewModel, viewState, viewState, castingListener, viewModel, castingState);
    listeners.add(controlbarViewModel);
    viewModels.put(ControlComponent.CONTROLBAR, controlbarViewModel);

    // Built after the control bar and center controls so this list can hold them together with
    // next-up for the playlist view model.
    List<BooleanListener> controlbarViewModelList2 = new ArrayList<>();
    controlbarViewModelList2.add(controlbarViewModel);
    controlbarViewModelList2.add(controlsViewModel);
    controlbarViewModelList2.add(nextUpViewModel);
    PlaylistViewModel playlistViewModel = new PlaylistViewModel(playerConfig.controlsDispatcher, playerConfig.playlistDispatcher, playerConfig.viewableDispatcher, playerConfig.playbackDispatcher, playerConfig.fullscreenDispatcher, player, player.state, controlbarViewModelList2, relatedFeed);
    viewModels.put(ControlComponent.PLAYLIST, playlistViewModel);

    // The cast view model is created last, with the control bar and center controls as listeners;
    // from here on the casting listener's lookups find it.
    List<BooleanListener> castListenerList = new ArrayList<>();
    castListenerList.add(controlbarViewModel);
    castListenerList.add(controlsViewModel);

    CastViewModel castViewModel = new CastViewModel(playerConfig.controlsDispatcher, player, player.state, castListenerList, viewState, mediaRouter, sessionManager, playerConfig.playbackDispatcher);
    viewModels.put(ControlComponent.CASTING_MENU, castViewModel);
  }

  /**
   * Does nothing during an ad break. Otherwise it shows every BaseControlBarViewModel entry,
   * skipping the ControlBarViewModel unless the state is PLAYING, PAUSED or LOADING, and then
   * schedules only in PLAYING. Example: with PAUSED the bars are shown but nothing is scheduled;
   * with a null or any other state the ControlBarViewModel is skipped.
   */
  private void updateVisibility() {
    if (settings.inAdBreak) {
      return;
    }
    PlaybackState value = settings.state.getValue();

    // True for PAUSED and LOADING as well, so it means media is active, not strictly playing.
    boolean isPlaying = value == PlaybackState.PLAYING || value == PlaybackState.PAUSED || value == PlaybackState.LOADING;

    for (ControlComponent component : viewModels.keySet()) {
      BaseDisplayViewModel componentViewModel = viewModels.get(component);
      // The control bar is only shown while media is active
      if (componentViewModel instanceof ControlBarViewModel) {
        if (!isPlaying) {
          continue;
        }
      }
      if (componentViewModel instanceof BaseControlBarViewModel) {

        BaseControlBarViewModel baseControlBarViewModel = (BaseControlBarViewModel) componentViewModel;
        baseControlBarViewModel.setVisible(true);

      }
    }

    PlaybackState state = value;
    // PAUSED and LOADING reach this point with the controls shown, but only PLAYING hands off to
    // viewState.schedule.
    if (state == PlaybackState.PLAYING) {
      viewState.schedule();
    }
  }

  /**
   * Runs on the handler. It sets the feed's next-up config and the shelf first. Then, for every
   * ControlComponent value, it enables that view model with the config if its group is enabled,
   * and disables it otherwise. load runs last, after the config is applied. Every value must have
   * a map entry, because each get result is used without a null check.
   */
  private void applyState(PlayerConfig item) {
    relatedFeed.nextUpConfig = item.getNextUp();
    shelfViewModel.enable(item);
    Set<ControlComponent> components = item.getState().getEnabledGroups();
    for (ControlComponent component : ControlComponent.values()) {
      BaseDisplayViewModel componentViewModel = viewModels.get(component);
      if (components.contains(component)) {
        componentViewModel.enable(item);
      } else {
        componentViewModel.disable();
      }
    }
    relatedFeed.load();
  }

  @Nullable
  public final BaseDisplayViewModel getView(@NonNull ControlComponent component) {
    // Components missing from the map give null, and before setupViews has run that is every
    // component.
    if (viewModels.containsKey(component)) {
      return viewModels.get(component);
    } else {
      return null;
    }
  }

  public final void applyConfig(PlayerConfig item) {
    // isPlaying is cleared at once on the caller's thread, while applying the config waits for the
    // handler.
    viewState.isPlaying = false;
    // Posted after the constructor's setupViews post on the same handler, so the map is filled
    // before applyState reads it.
    handler.post(() ->
      applyState(item)
    );
  }

  /**
   * Both values publish one CONTROLS event to both dispatcher groups, but only showing also runs
   * updateVisibility; hiding leaves the view models unchanged.
   */
  public final void setControlsVisible(boolean visible) {
    ControlsEvent controlsEvent = ControlsEvent.CONTROLS;
    VisibilityEvent eventObj = new VisibilityEvent(playerState, visible);
    playerConfig.controlsDispatcher.publish(controlsEvent, eventObj);
    secondaryConfig.controlsDispatcher.publish(controlsEvent, eventObj);


    if (visible) {
      updateVisibility();
    }
  }

  /**
   * Returns the playlist's new visibility, or false with no change when the playlist entry is
   * missing or its visible value is still null. Example: true becomes false, sends a play event
   * tagged interaction and returns false; false becomes true, shows next-up and returns true.
   */
  private boolean togglePlaylist() {
    PlaylistViewModel playlistViewModel = (PlaylistViewModel) viewModels.get(ControlComponent.PLAYLIST);
    if (playlistViewModel != null) {
      Boolean visible = playlistViewModel.visible.getValue();
      if (visible != null) {
        boolean newVisibility = !visible;
        playlistViewModel.setVisible(newVisibility);
        if (newVisibility) {
          playlistViewModel.showNextUp("interaction", "interaction");
        } else {
          playlistViewModel.sendPlayEvent("interaction");
        }
        return newVisibility;
      }
    }
    return false;
  }

  @Override
  public final void onReady(player.api.PlayerApi playerApi) {
    playerState = playerApi;
  }

  /**
   * setupViews implements this with togglePlaylist, so the boolean is the playlist's new
   * visibility.
   */
  public interface InteractionCallback {
    boolean isInteracting();
  }

  public interface SettingsMenuListener {
    boolean isSettingsVisible();

    void onSettingsOpened();

    void onCaptionsOpened();

    void onSettingsToggled(boolean opened);
  }

  /**
   * setupViews implements this over the CASTING_MENU entry; the LiveData getters return that
   * CastViewModel's own fields.
   */
  public interface CastingMenuListener {
    void onCastingOpened();

    LiveData<Boolean> castingAvailable();

    LiveData<ConnectionState> castingState();

    LiveData<String> castingDeviceName();

    void onCastingClosed();
  }

}
