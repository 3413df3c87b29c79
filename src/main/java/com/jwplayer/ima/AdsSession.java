/*
 * Each session owns one AdsLoader, made in the constructor with the session as both its loaded and
 * its error listener. loadAdBreaks sends one request per tag. Each manager that loads is hooked to
 * the session and initialized. Its events go first to the tracker, which reports to the page, then
 * update the shared controller's ad break flag, and last reach the app's listeners. Errors follow
 * the same route and also reach the error listener given at construction. After release the loader
 * is gone and loading does nothing.
 */
package com.jwplayer.ima;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.jwplayer.ima.loader.AdsLoaderFactory;
import com.longtailvideo.jwplayer.core.CueHandler;
import com.longtailvideo.jwplayer.core.bridge.dispatch.EventRegistry;
import com.longtailvideo.jwplayer.core.events.AdEvent2;
import com.longtailvideo.jwplayer.core.events.ViewableEvent;
import com.longtailvideo.jwplayer.ima.ImaVideoAdPlayer;

import java.util.List;

import app.ads.AdBreak;

/**
 * One ads session of the IMA plugin: requests the ad tags (or the VMAP schedule) of the page,
 * runs the ads manager the SDK returns, reports the ads to the page and gives the content back
 * to the page when the ads are done.
 */
final class AdsSession implements AdsLoader.AdsLoadedListener, AdEvent.AdEventListener, AdErrorEvent.AdErrorListener {

    private final ImaNativeBridge bridge;
    private final ImaSdkFactory sdkFactory;
    private final ImaListeners listeners;
    final HierarchyWebViewTracker hierarchyTracker;
    private final ImaVideoAdPlayer videoAdPlayer;
    private final CueHandler cueHandler;
    private final EventRegistry<ViewableEvent> playerStateListeners;
    private final EventRegistry<AdEvent2> adEventListeners;
    private final AdsController controller;
    private final ViewGroup container;
    private final Context context;
    private final AdErrorEvent.AdErrorListener errorListener;
    private final Lifecycle lifecycle;
    private final Handler handler;
    private final ImaAdTracker tracker;
    private AdsLoader adsLoader;
    AdsManager adsManager;
    /** Whether the loaded ads start at once (a single break) rather than by their schedule. */
    private boolean playImmediately;

    AdsSession(@NonNull ImaNativeBridge bridge, @NonNull ImaSdkFactory sdkFactory,
               @NonNull ImaListeners listeners, HierarchyWebViewTracker hierarchyTracker,
               @NonNull ImaVideoAdPlayer videoAdPlayer, @NonNull CueHandler cueHandler,
               EventRegistry<ViewableEvent> playerStateListeners,
               EventRegistry<AdEvent2> adEventListeners, @NonNull AdsController controller,
               @NonNull AdsLoaderFactory loaderFactory, @NonNull ViewGroup container,
               @NonNull Context context, @NonNull ImaSdkSettings settings,
               @NonNull AdErrorEvent.AdErrorListener errorListener, @NonNull Lifecycle lifecycle,
               @NonNull Handler handler) {
        this.bridge = bridge;
        this.sdkFactory = sdkFactory;
        this.listeners = listeners;
        this.hierarchyTracker = hierarchyTracker;
        this.videoAdPlayer = videoAdPlayer;
        this.cueHandler = cueHandler;
        this.playerStateListeners = playerStateListeners;
        this.adEventListeners = adEventListeners;
        this.controller = controller;
        this.container = container;
        this.context = context;
        this.errorListener = errorListener;
        this.lifecycle = lifecycle;
        this.handler = handler;
        // Reports go to the page through the bridge's script executor.
        this.tracker = new ImaAdTracker(bridge.jsExecutor);
        // The session is passed twice, as loaded listener and as error listener, so
        // onAdsManagerLoaded and onAdError receive the loader's callbacks.
        this.adsLoader = AdsLoaderFactory.createAdsLoader(sdkFactory, container, videoAdPlayer,
                context, settings, this, this);
    }

    /**
     * Requests the ads of each break's tag.
     *
     * @param vmap            whether the tags are ad schedules whose breaks play at their cue
     * @param playImmediately whether the ads start as soon as they are loaded
     */
    void loadAdBreaks(List<AdBreak> adBreaks, boolean vmap, boolean playImmediately) {
        // The loader is null after release, so a late call loads nothing.
        if (adsLoader == null) {
            return;
        }
        // Schedules never start at once: with playImmediately true and vmap true this is false,
        // and the manager waits for the schedule's cues.
        this.playImmediately = playImmediately && !vmap;
        for (AdBreak adBreak : adBreaks) {
            List<String> tags = adBreak.getCategories();
            // A break without tags is skipped, and an empty list sends nothing.
            if (tags == null) {
                continue;
            }
            for (String tag : tags) {
                AdsRequest request = sdkFactory.createAdsRequest();
                request.setAdTagUrl(tag);
                // The cue handler tells the SDK how far the content has played, which it uses to
                // time scheduled breaks.
                request.setContentProgressProvider(cueHandler);
                // The tracker keeps one tag, so with several tags it holds the last one requested
                // by the time the responses arrive.
                tracker.setAdTag(tag);
                adsLoader.requestAds(request);
            }
        }
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
        // Only one manager is kept: a newer one destroys the older first, so with two tags the
        // first manager to load is destroyed when the second loads.
        if (adsManager != null) {
            adsManager.destroy();
        }
        adsManager = event.getAdsManager();
        adsManager.addAdErrorListener(this);
        adsManager.addAdEventListener(this);
        AdsRenderingSettings renderingSettings = sdkFactory.createAdsRenderingSettings();
        // Default rendering settings; the manager's LOADED event, handled in onAdEvent, decides
        // whether playback starts.
        adsManager.init(renderingSettings);
    }

    @Override
    public void onAdEvent(AdEvent event) {
        // The page hears of the event before the session reacts to it and before the app's
        // listeners do.
        tracker.dispatchAdEvent(event, videoAdPlayer.getAdProgress());
        switch (event.getType()) {
            case LOADED:
                // Only a load that is not a schedule starts here; otherwise the manager plays its
                // breaks at their cues.
                if (playImmediately && adsManager != null) {
                    adsManager.start();
                }
                break;
            case CONTENT_PAUSE_REQUESTED:
                controller.setInAdBreak(true);
                break;
            // Both events end the break: the flag drops and the page may resume its content.
            case CONTENT_RESUME_REQUESTED:
            case ALL_ADS_COMPLETED:
                controller.setInAdBreak(false);
                bridge.unblockContent();
                break;
            default:
        }
        listeners.onAdEvent(event);
    }

    @Override
    public void onAdError(AdErrorEvent event) {
        // An error always clears the ad break flag, even if no break had started, and reaches the
        // app's listeners before the constructor's error listener.
        tracker.trackAdError(event);
        controller.setInAdBreak(false);
        listeners.onAdError(event);
        errorListener.onAdError(event);
    }

    /** Drops the loader; the ads manager is destroyed by the plugin before this. */
    void release() {
        // Listeners come off before the loader is released; a second call finds null and does
        // nothing.
        if (adsLoader != null) {
            adsLoader.removeAdErrorListener(this);
            adsLoader.removeAdsLoadedListener(this);
            adsLoader.release();
            adsLoader = null;
        }
    }
}
