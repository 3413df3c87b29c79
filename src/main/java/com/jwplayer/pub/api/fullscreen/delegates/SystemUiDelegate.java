/*
 * Keeps fullscreen and the system UI setting as flags. On every change it works out one set of
 * flags and posts it to the handler for the decor view, and it observes the lifecycle to set them
 * again on resume.
 */
package com.jwplayer.pub.api.fullscreen.delegates;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Hides the status and navigation bars on the given decor view while the player is fullscreen,
 * unless the system UI was asked to stay visible, and shows them again when fullscreen ends.
 */
public class SystemUiDelegate implements LifecycleObserver {
    /**
     * The layout flags keep content laid out as if the bars were hidden, and the sticky immersive
     * flag lets a swipe show the bars briefly without leaving fullscreen.
     */
    private static final int FULLSCREEN_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private final Handler handler;
    private final View decorView;
    private boolean systemUiVisible;
    private boolean fullscreen;

    public SystemUiDelegate(Activity activity, Lifecycle lifecycle, Handler handler, View decorView) {
        this.handler = handler;
        this.decorView = decorView;
        lifecycle.addObserver(this);
    }

    public void setSystemUiVisible(boolean visible) {
        this.systemUiVisible = visible;
        // Outside fullscreen the setting is only stored, and it is used on the next
        // setFullscreen(true).
        if (fullscreen) {
            applyFlags();
        }
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        applyFlags();
    }

    private void applyFlags() {
        // Example: fullscreen with systemUiVisible false hides the bars; fullscreen with it true,
        // or not fullscreen at all, clears every flag.
        final int flags = fullscreen && !systemUiVisible ? FULLSCREEN_FLAGS : View.SYSTEM_UI_FLAG_VISIBLE;
        handler.post(() -> decorView.setSystemUiVisibility(flags));
    }

    /**
     * The system shows the bars again after the activity was in the background, so they are
     * hidden once more on resume.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        if (fullscreen) {
            applyFlags();
        }
    }
}
