/*
 * Pairs each control component with its UI view and its view model, so both can be looked up by
 * the same key. The view map is built once in the constructor from the container view: the
 * settings submenus come from the menu view, and the container itself stands for
 * PLAYER_CONTROLS_CONTAINER. The view-model map is kept exactly as passed in, and getViewModel
 * returns null for any key it lacks.
 */
package com.jwplayer.ui;

import androidx.lifecycle.LifecycleOwner;

import com.jwplayer.ui.image.ImageLoader;
import com.jwplayer.ui.views.ControlsContainerView;

import com.jwplayer.ui.viewmodel.BaseDisplayViewModel;
import com.jwplayer.ui.viewmodel.ShelfViewModel;

import player.api.ControlComponent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** Access point to the visible views and possible visible views of the controls container view */
public final class ControlsRegistry {

  /**
   * Package-private, with one entry for each component that createViewMap's switch handles.
   */
  final Map<ControlComponent, UiComponent> viewMap;
  private final Map<ControlComponent, BaseDisplayViewModel> viewModels;
  public final ImageLoader viewState;
  public final LifecycleOwner lifecycleOwner;

  /**
   * Never assigned here, so it stays null until other code sets it.
   */
  public Set<ControlComponent> visibleViews;
  /** The related shelf's view model, which no control component holds. */
  public ShelfViewModel shelfViewModel;

  public ControlsRegistry(
      ControlsContainerView rootView,
      Map<ControlComponent, BaseDisplayViewModel> viewModels,
      ImageLoader viewState,
      LifecycleOwner lifecycleOwner) {
    this.viewMap = createViewMap(rootView);
    this.viewModels = viewModels;
    this.viewState = viewState;
    this.lifecycleOwner = lifecycleOwner;
  }

  /**
   * Walks every enum value; a value that matches no case gets no entry, so looking it up returns
   * null.
   */
  private static Map<ControlComponent, UiComponent> createViewMap(ControlsContainerView rootView) {
    Map<ControlComponent, UiComponent> viewMap = new HashMap<>();
    for (ControlComponent value : ControlComponent.values()) {
      switch (value) {
        case OVERLAY:
          viewMap.put(value, rootView.getOverlayView());
          break;
        case CONTROLBAR:
          viewMap.put(value, rootView.getControlbarView());
          break;
        case CENTER_CONTROLS:
          viewMap.put(value, rootView.getCenterControlsView());
          break;
        case NEXT_UP:
          viewMap.put(value, rootView.getNextUpView());
          break;
        case ERROR:
          viewMap.put(value, rootView.getErrorView());
          break;
        case PLAYLIST:
          viewMap.put(value, rootView.getPlaylistView());
          break;
        case SETTINGS_MENU:
          viewMap.put(value, rootView.getMenuView());
          break;
        case SETTINGS_QUALITY_SUBMENU:
          viewMap.put(value, rootView.getMenuView().getQualitySubmenuView());
          break;
        case SETTINGS_CAPTIONS_SUBMENU:
          viewMap.put(value, rootView.getMenuView().getCaptionsSubmenuView());
          break;
        case SETTINGS_PLAYBACK_SUBMENU:
          viewMap.put(value, rootView.getMenuView().getPlaybackRatesSubmenuView());
          break;
        case SETTINGS_AUDIOTRACKS_SUBMENU:
          viewMap.put(value, rootView.getMenuView().getAudiotracksSubmenuView());
          break;
        case PLAYER_CONTROLS_CONTAINER:
          viewMap.put(value, rootView);
          break;
        case CASTING_MENU:
          viewMap.put(value, rootView.getCastingMenuView());
          break;
      }
    }
    return viewMap;
  }

  /**
   * Reads the map reference kept from the constructor, so changes made later through that same map
   * are seen here too.
   */
  public final BaseDisplayViewModel getViewModel(ControlComponent key) {
    return viewModels.get(key);
  }
}
