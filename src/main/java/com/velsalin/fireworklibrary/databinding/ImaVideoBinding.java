/*
 * Declares a layout holding a single ImaVideoView and a bindable VideoItem, and requires
 * subclasses to implement setVideoState. The constructor keeps the video view the subclass has
 * already located.
 */
package com.velsalin.fireworklibrary.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.velsalin.fireworklibrary.model.VideoItem;
import com.velsalin.fireworklibrary.views.BaseVideoFragment;
import com.velsalin.fireworklibrary.views.ImaVideoView;

public abstract class ImaVideoBinding extends ViewDataBinding {
  @NonNull
  public final ImaVideoView videoView;

  @Bindable
  protected VideoItem mItem;

  protected ImaVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImaVideoView videoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.videoView = videoView;
  }

  public abstract void setVideoState(@Nullable BaseVideoFragment videoState);
}
