/*
 * Declares the view handles and bindable variables for one video player item layout, and leaves
 * the binding logic to a concrete subclass that supplies each view from the inflated hierarchy.
 * The subclass constructor passes every view and the nested detail-info binding up in one call,
 * and after that the references stay fixed for the life of the binding. Callers feed data through
 * the four setters, which the subclass turns into dirty bits and a scheduled rebind.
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
import com.velsalin.fireworklibrary.views.BaseVideoFragment;
import com.velsalin.fireworklibrary.views.VideoActionListener;
import com.velsalin.fireworklibrary.views.VideoView;

/**
 * Extending ViewDataBinding puts rebind scheduling, observable tracking and lifecycle handling in
 * the library, and the subclass supplies executeBindings.
 */
public abstract class ItemPlayerBinding extends ViewDataBinding {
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
   * This is the nested binding for the included detail-info layout. On each pass the parent pushes
   * the item and the view model into it and then runs its bindings.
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
   * The subclass setters write these fields and also mark a dirty bit. Writing a field directly
   * would change the value without scheduling a rebind.
   */
  @Bindable
  protected VideoItem item;

  /**
   * This object receives the click callbacks and supplies the share-enabled flag. It is typed as
   * BaseVideoFragment in this binding.
   */
  @Bindable
  protected BaseVideoFragment actionListener;

  @Bindable
  protected VideoActionListener viewModel;

  /**
   * _localFieldCount tells the base class how many observable slots to track. The shown subclass
   * passes 2: slot 0 for the share flag and slot 1 for detailInfo.
   */
  protected ItemPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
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
    // This registers detailInfo as a child, so rebind requests from the nested binding are handled
    // through this binding. It has to follow the assignment above, because it reads the field.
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
   * Each setter accepts null. The subclass treats a null item as empty values: the title is
   * cleared, and both the ad label and the info container become GONE.
   */
  public abstract void setItem(@Nullable VideoItem item);

  public abstract void setActionListener(@Nullable BaseVideoFragment actionListener);

  public abstract void setViewModel(@Nullable VideoActionListener viewModel);

  public abstract void setIndex(@Nullable Integer index);
}
