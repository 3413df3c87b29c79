/*
 * Holds one keep-screen-on flag per player view. held records the last requested state, and both
 * methods change it under the object's lock. The view update is posted to the handler, so any
 * thread may call them, and the posts run in call order.
 */
package com.longtailvideo.jwplayer.core;

import android.os.Handler;
import android.view.View;

/**
 * Keeps the screen on while a provider plays: acquire() when playback runs, release() when it
 * pauses, ends or the provider goes away. The flag is set on the player view, on the handler's
 * thread.
 */
public final class ScreenLock {
    private final Handler handler;
    private final View view;
    /** The provider this lock belongs to. */
    public Object provider;
    /**
     * The state already requested, not the state the view has yet. A post may still be waiting on
     * the handler.
     */
    private boolean held;

    public ScreenLock(Handler handler, View view) {
        this.handler = handler;
        this.view = view;
    }

    public final synchronized void acquire() {
        // Only a change is posted. Two acquire() calls in a row post one update, and a release()
        // without an earlier acquire() posts nothing.
        if (!held) {
            held = true;
            handler.post(() -> view.setKeepScreenOn(true));
        }
    }

    public final synchronized void release() {
        // Clearing held at once lets a following acquire() post again, even before this post has
        // run.
        if (held) {
            held = false;
            handler.post(() -> view.setKeepScreenOn(false));
        }
    }
}
