/*
 * Wraps an AlertDialog that asks before a permission is requested. It is built lazily from a title
 * and a message. The two buttons close the dialog first and then call the listener, which is
 * either set directly or taken from an activity that implements the callback. The callback's two
 * entry methods fan out to several hooks, all of them empty by default.
 */
package com.ralvotor.whitelabel.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * The prompt shown before a permission is asked for: a title and a reason, with an allow and a
 * not-now button. The screen that shows it hears the answer through {@link MenuChangeCallback}.
 */
public class StoryContract {

    /**
     * The answer to the prompt. Screens implement the pair under the names they read best in
     * (onRationaleConfirmed / requestPermission / onUpdateRequested ...); the prompt calls
     * {@link #onRationaleConfirmed()} or {@link #onRationaleDismissed()}, which pass on to them.
     */
    public interface MenuChangeCallback {
        /** The user allowed: ask for the permission now. */
        default void onRationaleConfirmed() {
            // All four hooks run, in this order, on every confirm. Each does nothing unless the
            // screen overrides it, so a screen overrides only the hook it uses.
            requestPermission();
            onStoragePermissionNeeded();
            onStoryMenuChanged();
            onUpdateRequested();
        }

        /** The user said not now. */
        default void onRationaleDismissed() {
            // Likewise, all three of these hooks run, in order, when the user declines.
            onMenuChanged();
            onNoAction();
            onLocationPermissionDenied();
        }

        default void requestPermission() {
        }

        default void onStoragePermissionNeeded() {
        }

        default void onStoryMenuChanged() {
        }

        default void onUpdateRequested() {
        }

        default void onMenuChanged() {
        }

        default void onNoAction() {
        }

        default void onLocationPermissionDenied() {
        }
    }

    private final Context context;
    private final String title;
    private final String message;
    /**
     * Null until setListener or attach is called. With no listener, both buttons only close the
     * prompt.
     */
    private MenuChangeCallback listener;
    private AlertDialog dialog;

    public StoryContract(Context context, String title, String message) {
        this.context = context;
        this.title = title;
        this.message = message;
    }

    public StoryContract setListener(MenuChangeCallback listener) {
        this.listener = listener;
        return this;
    }

    /** Uses the activity as the listener when it implements {@link MenuChangeCallback}. */
    public StoryContract attach(Activity activity) {
        // If the activity does not implement the callback, any listener set earlier is kept.
        if (activity instanceof MenuChangeCallback) {
            listener = (MenuChangeCallback) activity;
        }
        return this;
    }

    /**
     * Each call creates a new dialog and replaces the stored one. The title and message given at
     * construction are used each time.
     */
    public StoryContract build() {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        if (listener != null) {
                            listener.onRationaleConfirmed();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        if (listener != null) {
                            listener.onRationaleDismissed();
                        }
                    }
                })
                .create();
        return this;
    }

    public void show() {
        // Builds the dialog on the first show when build was never called.
        if (dialog == null) {
            build();
        }
        // Nothing is shown for an activity that is finishing, because its window is going away.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    public void hide() {
        if (dialog != null) {
            // hide keeps the dialog so a later show can bring it back. dismiss below closes it,
            // although show can still reopen the same dialog afterwards.
            dialog.hide();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
