/*
 * Declares the detail layout's views, namely two buttons, a container, a guideline and a title
 * text, plus bindable item and action-listener variables. Subclasses must implement both setters.
 * The constructor stores views a subclass has already located, and they stay final and non-null
 * for the binding's lifetime.
 */
package com.velsalin.fireworklibrary.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.velsalin.fireworklibrary.model.VideoItem;
import com.velsalin.fireworklibrary.views.VideoActionListener;

public abstract class FwFragmentDetailinfoBinding extends ViewDataBinding {
  @NonNull
  public final Button skipButton;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final Button ctaButton;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final TextView titleText;

  @Bindable
  protected VideoItem mItem;

  @Bindable
  protected VideoActionListener mActions;

  protected FwFragmentDetailinfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button skipButton, LinearLayout buttonContainer, Button ctaButton, Guideline topGuideline,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.skipButton = skipButton;
    this.buttonContainer = buttonContainer;
    this.ctaButton = ctaButton;
    this.topGuideline = topGuideline;
    this.titleText = titleText;
  }

  /**
   * Implementations store the value and schedule a rebind; CtaLayoutBindingImpl marks a dirty bit
   * before requesting it.
   */
  public abstract void setItem(@Nullable VideoItem item);

  public abstract void setActions(@Nullable VideoActionListener actions);
}
