/*
 * Exposes a script-callable object, registered on the WebView as DaiNativePlugin, that drives IMA
 * stream ad playback from the page. The script calls init to build a StreamAdController,
 * requestStream to ask IMA for a stream, and destroy to tear everything down. Each of these posts
 * its work to the handler, so it runs on the handler's thread in the order the calls arrived, not
 * on the thread the WebView invokes interface methods on. The stream outcome goes back to the
 * script through RequestFinishedCallback, which runs finishedDaiRequest through pluginHost.
 */
package com.longtailvideo.jwplayer.ima.dai;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;

import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.BaseManager;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.StreamRequest;
import com.jwplayer.api.AdSourceJsonParser;
import com.longtailvideo.jwplayer.core.PlayerApi;
import com.longtailvideo.jwplayer.core.bridge.dispatch.EventRegistry;
import com.longtailvideo.jwplayer.core.events.PlaybackEvent;
import com.longtailvideo.jwplayer.core.events.PlaylistEvent;

import player.api.ViewsProvider;
import app.ads.source.MediaSource2;
import app.provider.tracking.ActiveProviderSource;

import java.util.List;

import org.json.JSONException;

public final class DaiJsBridge {

    /**
     * Used by RequestFinishedCallback to run script in the page. It is kept separate from
     * playerBridge, which is handed to the controller.
     */
    final PlayerApi pluginHost;

    private final ViewGroup adContainer;

    private final Handler handler;

    private final Context context;

    private final Lifecycle lifecycle;

    private final PlayerApi playerBridge;

    private final EventRegistry<PlaybackEvent> playbackEventRegistry;
    private final EventRegistry<PlaylistEvent> playlistEventRegistry;
    private final ViewsProvider viewsProvider;
    private final ActiveProviderSource providerSource;
    private final AdSourceJsonParser adSourceParser;
    /**
     * Created by init and cleared by destroy; requestStream and cue-point queries need it to be
     * set.
     */
    StreamAdController adController;

    public DaiJsBridge(ViewGroup viewGroup, WebView webView, Handler handler, Context context, Lifecycle lifecycle, PlayerApi playerBridge, PlayerApi pluginHost, StreamAdControllerFactory streamAdControllerFactory, EventRegistry<PlaybackEvent> eventRegistry, EventRegistry<PlaylistEvent> eventRegistry2, ViewsProvider viewsProvider, ActiveProviderSource activeProviderSource, AdSourceJsonParser adSourceJsonParser) {
        this.adContainer = viewGroup;
        this.handler = handler;
        this.context = context;
        this.lifecycle = lifecycle;
        this.playerBridge = playerBridge;
        this.pluginHost = pluginHost;
        this.playbackEventRegistry = eventRegistry;
        this.playlistEventRegistry = eventRegistry2;
        this.viewsProvider = viewsProvider;
        this.providerSource = activeProviderSource;
        this.adSourceParser = adSourceJsonParser;
        // Registration is also posted to the handler, so the interface is added on the handler's
        // thread.
        handler.post(() -> {
            addJavascriptBridge(webView);
        });
    }

    @JavascriptInterface
    public final void destroy() {
        this.handler.post(() -> {
            releaseAds();
        });
    }

    @JavascriptInterface
    public final String getPreviousCuePointForStreamTime(int i) {
        // Unlike the other interface methods, this runs directly on the calling thread and reads
        // whatever controller is current. It returns that controller's cue JSON or an empty
        // string.
        return this.adController.getCuePointJson(i);
    }

    @JavascriptInterface
    public final void init() {
        this.handler.post(() -> {
            createAdController();
        });
    }

    @JavascriptInterface
    public final void requestStream(String str, String str2) {
        this.handler.post(() -> {
            requestAds(str, str2);
        });
    }

    /**
     * Undoes what init and requestStream set up: it leaves the ad break, completes and detaches
     * the loader, destroys the stream manager, drops the registry subscriptions and the player's
     * active-provider listener, then forgets the controller. When no controller exists it does
     * nothing, so a repeated destroy is harmless.
     */
    private void releaseAds() {
        StreamAdController streamAdController = this.adController;
        if (streamAdController != null) {
            streamAdController.inAdBreak = false;
            AdsLoader adsLoader = streamAdController.adsLoader;
            if (adsLoader != null) {
                adsLoader.contentComplete();
                streamAdController.adsLoader.removeAdErrorListener(streamAdController);
                streamAdController.adsLoader.removeAdsLoadedListener(streamAdController);
                streamAdController.adsLoader = null;
            }
            BaseManager streamManager = streamAdController.streamManager;
            if (streamManager != null) {
                streamManager.destroy();
                streamAdController.streamManager = null;
            }
            streamAdController.unsubscribe();
            DaiStreamPlayer daiStreamPlayer = streamAdController.videoStreamPlayer;
            if (daiStreamPlayer != null) {
                daiStreamPlayer.adEventSource.removeListener(daiStreamPlayer);
            }
            this.adController = null;
        }
    }

    /**
     * Parses the source JSON from the script. If it parses, the method replaces the loader and
     * stream manager and requests a live or VOD stream; fallbackUrl is what the script is told to
     * play if IMA reports an error.
     */
    private void requestAds(String sourceJson, String fallbackUrl) {
        StreamRequest streamRequest = null;
        MediaSource2 daiSource;
        try {
            daiSource = this.adSourceParser.parse(sourceJson);
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure is treated like an absent source and takes the teardown branch at
            // the end.
            daiSource = null;
        }
        StreamAdController streamAdController = this.adController;
        // Each request gets a fresh display container and loader and subscribes again, so init
        // must already have run.
        streamAdController.createAdsLoader();
        streamAdController.subscribe();
        if (daiSource != null) {
            AdsLoader currentLoader = this.adController.adsLoader;
            if (currentLoader != null) {
                currentLoader.contentComplete();
            }
            StreamAdController streamAdController2 = this.adController;
            RequestFinishedCallback requestFinishedCallback = new RequestFinishedCallback(this);
            BaseManager streamManager = streamAdController2.streamManager;
            // A stream manager left from an earlier request is destroyed, so only the manager for
            // this request feeds onAdEvent.
            if (streamManager != null) {
                streamManager.destroy();
                streamAdController2.streamManager = null;
            }
            AdsLoader adsLoader = streamAdController2.adsLoader;
            // Removing before adding leaves the controller registered exactly once on this loader,
            // even if it was already listening.
            adsLoader.removeAdErrorListener(streamAdController2);
            streamAdController2.adsLoader.removeAdsLoadedListener(streamAdController2);
            streamAdController2.adsLoader.addAdErrorListener(streamAdController2);
            streamAdController2.adsLoader.addAdsLoadedListener(streamAdController2);
            ImaSdkFactory imaSdkFactory = streamAdController2.imaSdkFactory;
            // A label selects a live request. Otherwise a media id and a manifest URL are both
            // needed for a VOD request, whose format is DASH for DASH sources and HLS for every
            // other type.
            if (daiSource.getLabel() != null) {
                // The asset key is kept as the source's label, the API key as its DRM key.
                streamRequest = imaSdkFactory.createLiveStreamRequest(daiSource.getLabel(), daiSource.getDrmKey());
            } else if (daiSource.getMediaId() != null && daiSource.getManifestUrl() != null) {
                // The CMS id is kept as the media id, the video id as the manifest address.
                streamRequest = imaSdkFactory.createVodStreamRequest(daiSource.getMediaId(), daiSource.getManifestUrl(), daiSource.getDrmKey());
                if (daiSource.getType() == MediaSource2.StreamType.DASH) {
                    streamRequest.setFormat(StreamRequest.StreamFormat.DASH);
                } else {
                    streamRequest.setFormat(StreamRequest.StreamFormat.HLS);
                }
                // When headers are present they are sent as ad tag parameters.
                if (daiSource.getHeaders() != null) {
                    streamRequest.setAdTagParameters(daiSource.getHeaders());
                }
            }
            adsLoader.requestStream(streamRequest);
            // The callback is stored on both sides. The player fires it with the stream URL from
            // loadUrl on success, and the controller fires it with fallbackUrl from onAdError;
            // each clears only its own copy after firing.
            streamAdController2.fallbackUrl = fallbackUrl;
            streamAdController2.adRequestCallback = requestFinishedCallback;
            streamAdController2.videoStreamPlayer.adRequestCallback = requestFinishedCallback;
            return;
        }
        // With no parsable source, no request is made. The controller leaves the ad break and
        // stops listening but is kept for a later request.
        StreamAdController streamAdController3 = this.adController;
        streamAdController3.inAdBreak = false;
        if (streamAdController3.adsLoader != null) {
            streamAdController3.adsLoader.contentComplete();
            streamAdController3.adsLoader.removeAdErrorListener(streamAdController3);
            streamAdController3.adsLoader.removeAdsLoadedListener(streamAdController3);
        }
        streamAdController3.unsubscribe();
    }

    private void createAdController() {
        List<View> views = this.viewsProvider.getViews();
        // The provider's views become overlay views on the display container.
        this.adController = StreamAdControllerFactory.create(this.context, this.lifecycle, this.playerBridge, this.playbackEventRegistry, this.playlistEventRegistry, this.adContainer, this.providerSource, views);
    }

    private void addJavascriptBridge(WebView webView) {
        webView.addJavascriptInterface(this, "DaiNativePlugin");
    }
}
