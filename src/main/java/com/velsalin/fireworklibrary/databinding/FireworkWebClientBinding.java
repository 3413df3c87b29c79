/*
 * Declares the views of a web page screen, namely a back button, a progress bar, a title row, a
 * type label and a WebView, plus a bindable activity. A subclass passes in the views it has
 * already located and supplies the binding logic.
 */
package com.velsalin.fireworklibrary.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.velsalin.fireworklibrary.views.FireworkWebClientActivity;

public abstract class FireworkWebClientBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final TextView videoTypeText;

  @NonNull
  public final WebView webView;

  /**
   * A subclass reads this field when the back button is clicked, not while binding views.
   */
  @Bindable
  protected FireworkWebClientActivity mActivity;

  protected FireworkWebClientBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backButton, ProgressBar progressBar, LinearLayout titleLayout, TextView videoTypeText,
      WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.progressBar = progressBar;
    this.titleLayout = titleLayout;
    this.videoTypeText = videoTypeText;
    this.webView = webView;
  }
}
