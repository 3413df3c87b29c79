/*
 * Declares the video player screen's views: the player and an ad host, a seek bar, mute, close and
 * reveal icons, title, description, time and type texts, several containers and overlay views. It
 * also declares bindable video-state and item variables. The constructor receives each view
 * already located by a subclass and keeps it in a final field, so the set of views is fixed once
 * the binding exists.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.velsalin.fireworklibrary.model.VideoItem;
import com.velsalin.fireworklibrary.views.BaseVideoFragment;
import com.velsalin.fireworklibrary.views.VideoView;

public abstract class VideoPlayerBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout adParentLayout;

  @NonNull
  public final LinearLayout animatedContainer;

  @NonNull
  public final ImageView revealIcon;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final View lightView;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ConstraintLayout ctaContainer;

  @NonNull
  public final ConstraintLayout descriptionContainer;

  @NonNull
  public final View colorfulView;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final View overlayView;

  @NonNull
  public final VideoView playerView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final LinearLayout controlsContainer;

  @NonNull
  public final ImageView muteIcon;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView videoTypeText;

  /**
   * A subclass sends clicks to this fragment and reads its playing and share state. It reads the
   * title, type and creator from mItem.
   */
  @Bindable
  protected BaseVideoFragment mVideoState;

  @Bindable
  protected VideoItem mItem;

  /**
   * Arguments are matched by position to the subclass's casts. Several parameters share a type,
   * four ImageViews and four TextViews among them, so swapping two of them would still compile but
   * attach the wrong view.
   */
  protected VideoPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout adParentLayout, LinearLayout animatedContainer, ImageView revealIcon,
      TextView titleView, View lightView, TextView descriptionText, ConstraintLayout ctaContainer,
      ConstraintLayout descriptionContainer, View colorfulView, RelativeLayout rootLayout,
      View overlayView, VideoView playerView, ImageView imageView, SeekBar seekBar,
      LinearLayout controlsContainer, ImageView muteIcon, ImageView closeIcon, TextView timeText,
      TextView videoTypeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adParentLayout = adParentLayout;
    this.animatedContainer = animatedContainer;
    this.revealIcon = revealIcon;
    this.titleView = titleView;
    this.lightView = lightView;
    this.descriptionText = descriptionText;
    this.ctaContainer = ctaContainer;
    this.descriptionContainer = descriptionContainer;
    this.colorfulView = colorfulView;
    this.rootLayout = rootLayout;
    this.overlayView = overlayView;
    this.playerView = playerView;
    this.imageView = imageView;
    this.seekBar = seekBar;
    this.controlsContainer = controlsContainer;
    this.muteIcon = muteIcon;
    this.closeIcon = closeIcon;
    this.timeText = timeText;
    this.videoTypeText = videoTypeText;
  }
}
