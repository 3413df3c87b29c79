/*
 * Holds state that every ads session reads and writes: sessions flip the ad break flag from SDK
 * callbacks, and other code reads it through isInAdBreak. The other fields are fixed at
 * construction.
 */
package com.jwplayer.ima;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.jwplayer.ima.loader.AdBreakTracker;
import com.jwplayer.ima.loader.AdStateHolder;

/**
 * Shared by every ads session of the app: the licence token the page gave for ads and whether an
 * ad break is playing.
 */
public final class AdsController {
    /** The one controller, made by the first ads plugin set up. */
    static AdsController instance;

    final Lifecycle lifecycle;
    final Handler handler;
    final AdBreakTracker breakTracker;
    final AdStateHolder stateHolder;
    final String licenseToken;
    /**
     * Volatile so that a read from any thread sees the last value a session wrote.
     */
    private volatile boolean inAdBreak;

    AdsController(@NonNull Lifecycle lifecycle, @NonNull Handler handler,
                  @NonNull AdBreakTracker breakTracker, @NonNull AdStateHolder stateHolder,
                  String licenseToken) {
        this.lifecycle = lifecycle;
        this.handler = handler;
        this.breakTracker = breakTracker;
        this.stateHolder = stateHolder;
        this.licenseToken = licenseToken;
    }

    void setInAdBreak(boolean inAdBreak) {
        this.inAdBreak = inAdBreak;
    }

    public boolean isInAdBreak() {
        return inAdBreak;
    }
}
