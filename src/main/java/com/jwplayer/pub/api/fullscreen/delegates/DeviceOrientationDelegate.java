/*
 * Keeps two flags, fullscreen and the lock. On every change it works out one requested orientation
 * and posts it to the handler, and non-fullscreen returns to the orientation saved at
 * construction. The delegate observes the lifecycle so the orientation is set again on resume.
 */
package com.jwplayer.pub.api.fullscreen.delegates;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Turns the activity to landscape while the player is fullscreen and gives back the orientation it
 * had before when fullscreen ends. With the lock off, fullscreen follows the sensor instead.
 */
public class DeviceOrientationDelegate implements LifecycleObserver {
    private final Activity activity;
    private final Handler handler;
    /**
     * The orientation the activity asked for when this delegate was made; restored on exit.
     */
    private final int initialOrientation;
    private boolean orientationLocked = true;
    private boolean fullscreen;

    public DeviceOrientationDelegate(Activity activity, Lifecycle lifecycle, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        this.initialOrientation = activity.getRequestedOrientation();
        lifecycle.addObserver(this);
    }

    public void setOrientationLocked(boolean locked) {
        this.orientationLocked = locked;
        // Outside fullscreen a lock change is only stored, and it takes effect on the next
        // setFullscreen(true).
        if (fullscreen) {
            applyOrientation();
        }
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        applyOrientation();
    }

    private void applyOrientation() {
        // Example: fullscreen with the lock on gives sensor landscape, with it off full sensor,
        // and leaving fullscreen gives the saved initial orientation.
        final int orientation;
        if (!fullscreen) {
            orientation = initialOrientation;
        } else if (orientationLocked) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
        }
        // The value is fixed before posting, so quick changes are posted in order and the last one
        // wins.
        handler.post(() -> activity.setRequestedOrientation(orientation));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        if (fullscreen) {
            applyOrientation();
        }
    }
}
