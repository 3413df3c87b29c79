/*
 * Keeps the attached control views in step with the registry's visible set. The constructor builds
 * a ControlsRegistry from the view, the controller's view models, a new ImageLoader and the
 * lifecycle owner. refresh then posts a pass to the handler that copies the shelf view model into
 * the registry and attaches or detaches every ControlComponent.
 */
package com.jwplayer.ui;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.jwplayer.ui.image.ImageLoader;
import com.jwplayer.ui.views.ControlsContainerView;

import player.api.ControlComponent;

/**
 * The class responsible for updating and refreshing the UI state of control bars.
 */
public final class ControlsPresenter{
  public ControlsController model;
  public ControlsRegistry controls;
  private Handler handler;

  public ControlsPresenter(@NonNull ControlsContainerView view, @NonNull Handler handler, @NonNull ControlsController model, @NonNull LifecycleOwner owner) {
    this.model = model;
    this.handler = handler;
    controls = new ControlsRegistry(view, model.viewModels, new ImageLoader(), owner);
  }

  public final void refresh() {
    final UiHelper ui = new UiHelper();
    handler.post(() -> applyState(ui));
  }

  private void applyState(UiHelper ui) {
    controls.shelfViewModel = model.shelfViewModel;
    for (ControlComponent controlComponent : ControlComponent.values()) {
      final ControlsRegistry c = controls;
      boolean visible = c.visibleViews.contains(controlComponent);
      UiComponent controlView = c.viewMap.get(controlComponent);

      // Attaches only components that are visible and not yet attached, so repeated refreshes
      // never attach twice; a hidden component is detached whether or not it is attached. Every
      // ControlComponent value needs a viewMap entry.
      if (visible && !controlView.isAttached()) {
        controlView.attach(c);
      } else if (!visible) {
        controlView.detach();
      }
    }
  }
}
