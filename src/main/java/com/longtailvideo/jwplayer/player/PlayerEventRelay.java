/*
 * Turns lifecycle calls and view-tree callbacks into one viewable flag, which is pushed to
 * listeners only when it changes. resume registers the scroll and layout callbacks and pause
 * removes them; in between, every callback recomputes the flag from the view's visible rectangle.
 * Events from the core player come in through the two dispatchers and post a recompute to the
 * handler. Construction registers with both dispatchers at once, but PrivateLifecycleObserverPnvh
 * is built later on the handler, with the lifecycle and this relay.
 */
package com.longtailvideo.jwplayer.player;

import android.graphics.Rect;
import android.os.Handler;
import android.view.ViewTreeObserver;

import androidx.lifecycle.Lifecycle;

import com.jwplayer.pub.view.JWPlayerView;
import com.longtailvideo.jwplayer.core.bridge.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ReadyEventDispatcher;
import com.longtailvideo.jwplayer.core.events.AdEvent2;
import com.longtailvideo.jwplayer.core.events.SetupEvent;

import app.event.CuePointEvent;
import app.event.DurationEvent;
import app.events.ResumeListener;
import app.events.SeekListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Relays the player view's lifecycle and viewability to the core player. While the host is
 * resumed it watches the view's layout and scrolling, and tells its listeners whether at least
 * half of the view is on screen; when the host pauses the view counts as not viewable. The value
 * is also recomputed when the player is ready and when an ad starts playing.
 */
public class PlayerEventRelay implements ResumeListener, SeekListener,
        ViewTreeObserver.OnScrollChangedListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Told whether the player view is currently viewable.
     */
    public interface ViewabilityListener {
        void setViewable(boolean viewable);
    }

    private final Handler handler;
    private final JWPlayerView playerView;
    final AdEventDispatcher adDispatcher;
    final ReadyEventDispatcher setupDispatcher;
    /**
     * Copy-on-write, so listeners may add or remove themselves while they are being told.
     */
    private final Set<ViewabilityListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Guards against registering the view-tree callbacks twice when resume is called again.
     */
    private boolean resumed;
    /**
     * Null until the first report, so the first value always goes out; after that, only changes
     * do.
     */
    private Boolean lastViewable;

    public PlayerEventRelay(Lifecycle lifecycle, Handler handler, JWPlayerView playerView,
                            ReadyEventDispatcher setupDispatcher, AdEventDispatcher adDispatcher) {
        this.handler = handler;
        this.playerView = playerView;
        this.setupDispatcher = setupDispatcher;
        this.adDispatcher = adDispatcher;
        setupDispatcher.register(SetupEvent.READY, this);
        adDispatcher.register(AdEvent2.AD_PLAY, this);
        handler.post(() -> new PrivateLifecycleObserverPnvh(lifecycle, this));
    }

    public final void addListener(ViewabilityListener listener) {
        // A newly added listener gets the current value at once; adding the same one twice neither
        // duplicates it nor tells it again.
        if (listeners.add(listener) && lastViewable != null) {
            listener.setViewable(lastViewable);
        }
    }

    public final void removeListener(ViewabilityListener listener) {
        listeners.remove(listener);
    }

    final void resume() {
        if (!resumed) {
            resumed = true;
            ViewTreeObserver observer = playerView.getViewTreeObserver();
            observer.addOnScrollChangedListener(this);
            observer.addOnGlobalLayoutListener(this);
        }
        update();
    }

    final void pause() {
        if (resumed) {
            resumed = false;
            ViewTreeObserver observer = playerView.getViewTreeObserver();
            observer.removeOnScrollChangedListener(this);
            observer.removeOnGlobalLayoutListener(this);
        }
        // Reported even when already paused; report drops it if false was the last value.
        report(false);
    }

    private void update() {
        report(resumed && isHalfOnScreen());
    }

    private boolean isHalfOnScreen() {
        int area = playerView.getWidth() * playerView.getHeight();
        // A hidden view or one of zero size never counts, which also stops the test below from
        // passing with an area of 0.
        if (!playerView.isShown() || area <= 0) {
            return false;
        }
        Rect visible = new Rect();
        if (!playerView.getGlobalVisibleRect(visible)) {
            return false;
        }
        // Compares twice the visible area with the full area. A 400x300 view (120000) with 400x150
        // showing gives 60000 * 2 = 120000, which counts as viewable.
        return visible.width() * visible.height() * 2 >= area;
    }

    private void report(boolean viewable) {
        if (lastViewable == null || lastViewable != viewable) {
            lastViewable = viewable;
            for (ViewabilityListener listener : listeners) {
                listener.setViewable(viewable);
            }
        }
    }

    @Override
    public final void onScrollChanged() {
        update();
    }

    @Override
    public final void onGlobalLayout() {
        update();
    }

    @Override
    public final void onDurationEvent(DurationEvent durationEvent) {
        // Posted rather than run inline, so update runs on the handler's thread and not the
        // caller's.
        handler.post(this::update);
    }

    @Override
    public final void onCuePointEvent(CuePointEvent cuePointEvent) {
        handler.post(this::update);
    }
}
