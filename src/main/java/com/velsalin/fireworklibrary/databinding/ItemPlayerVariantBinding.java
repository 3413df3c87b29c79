/*
 * Holds the view references and bindable variables for a second player item layout with the same
 * views as the player binding, but whose action listener is a VideoAdFragment. A concrete subclass
 * passes in every view and the nested detail-info binding in one constructor call. The four
 * abstract setters are the only documented way to feed data, because they also schedule the
 * rebind.
 */
package com.velsalin.fireworklibrary.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.velsalin.fireworklibrary.model.VideoItem;
import com.velsalin.fireworklibrary.views.VideoActionListener;
import com.velsalin.fireworklibrary.views.VideoAdFragment;
import com.velsalin.fireworklibrary.views.VideoView;

/**
 * The view fields are final and annotated non-null, so a subclass must supply every one at
 * construction.
 */
public abstract class ItemPlayerVariantBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout adParentLayout;

  @NonNull
  public final LinearLayout animatedContainer;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ConstraintLayout ctaContainer;

  @NonNull
  public final ConstraintLayout descriptionContainer;

  /**
   * This is the included detail-info binding. The parent pushes the item and the view model into
   * it on each pass and runs its bindings at the end.
   */
  @NonNull
  public final FwFragmentDetailinfoBinding detailInfo;

  @NonNull
  public final View overlay;

  @NonNull
  public final ImageView shareIcon;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final View lightView;

  @NonNull
  public final VideoView playerView;

  @NonNull
  public final ConstraintLayout profileBackContainer;

  @NonNull
  public final SeekBar progressBar;

  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final ImageView revealIcon;

  @NonNull
  public final ImageView menuButton;

  @NonNull
  public final TextView adLabel;

  @NonNull
  public final TextView videoTypeLabel;

  /**
   * The subclass setters write these fields and mark a dirty bit. Assigning a field directly would
   * skip the rebind.
   */
  @Bindable
  protected VideoItem item;

  /**
   * Typed as VideoAdFragment. The subclass also reads it as a BaseVideoFragment when dispatching
   * clicks and reading the share flag.
   */
  @Bindable
  protected VideoAdFragment actionListener;

  @Bindable
  protected VideoActionListener viewModel;

  /**
   * _localFieldCount is the number of observable slots the base class tracks. The shown subclass
   * passes 2, for the share flag and detailInfo.
   */
  protected ItemPlayerVariantBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout adParentLayout, LinearLayout animatedContainer, ImageView closeButton,
      TextView titleText, View divider, TextView subtitleText, ConstraintLayout ctaContainer,
      ConstraintLayout descriptionContainer, FwFragmentDetailinfoBinding detailInfo, View overlay,
      ImageView shareIcon, RelativeLayout rootLayout, View lightView, VideoView playerView,
      ConstraintLayout profileBackContainer, SeekBar progressBar, LinearLayout infoContainer,
      ImageView revealIcon, ImageView menuButton, TextView adLabel, TextView videoTypeLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adParentLayout = adParentLayout;
    this.animatedContainer = animatedContainer;
    this.closeButton = closeButton;
    this.titleText = titleText;
    this.divider = divider;
    this.subtitleText = subtitleText;
    this.ctaContainer = ctaContainer;
    this.descriptionContainer = descriptionContainer;
    this.detailInfo = detailInfo;
    // Registers the nested binding as a child so its rebind requests go through this binding. It
    // reads the field, so it must come after the assignment.
    setContainedBinding(this.detailInfo);
    this.overlay = overlay;
    this.shareIcon = shareIcon;
    this.rootLayout = rootLayout;
    this.lightView = lightView;
    this.playerView = playerView;
    this.profileBackContainer = profileBackContainer;
    this.progressBar = progressBar;
    this.infoContainer = infoContainer;
    this.revealIcon = revealIcon;
    this.menuButton = menuButton;
    this.adLabel = adLabel;
    this.videoTypeLabel = videoTypeLabel;
  }

  /**
   * Every setter accepts null. A null item clears the title and hides both the ad label and the
   * info container.
   */
  public abstract void setItem(@Nullable VideoItem item);

  public abstract void setActionListener(@Nullable VideoAdFragment actionListener);

  public abstract void setViewModel(@Nullable VideoActionListener viewModel);

  public abstract void setIndex(@Nullable Integer index);
}
