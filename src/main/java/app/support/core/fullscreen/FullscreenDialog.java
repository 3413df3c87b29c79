/*
 * Builds a dialog with the platform's black, title-less fullscreen theme and records its owner
 * activity. All window setup happens in the constructor, before any content is set.
 */
package app.support.core.fullscreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

/**
 * The window that hosts the player view while it is fullscreen: no title, black, filling the
 * screen. Owned by the activity, so it goes away with it.
 */
public class FullscreenDialog extends Dialog {

    public FullscreenDialog(Activity activity, Context themedContext) {
        super(themedContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setOwnerActivity(activity);
        Window window = getWindow();
        if (window != null) {
            // requestFeature must be called before content is added to the window, which is why it
            // runs here, before any setContentView.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
