/*
 * Exposes a script-callable bridge, registered on the given WebView as ImaNativePlugin, through
 * which the web player drives native IMA ads. Each bridge method except setCues posts its work to
 * the handler, so the private methods run on the handler's thread in the order the calls arrived.
 * init must come first: it builds the SDK settings, the ad player and the AdsSession that the
 * request, pause and skip paths read. destroy tears these down again. Ad errors are logged and
 * answered by calling back into the page's script to unblock content.
 */
package com.jwplayer.ima;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.jwplayer.api.ads.config.model.AdCreative;
import com.jwplayer.api.AdCreativeJsonMapper;
import com.jwplayer.api.AdParser;
import com.jwplayer.ima.loader.AdBreakTracker;
import com.jwplayer.ima.loader.AdStateHolder;
import com.jwplayer.ima.loader.AdsLoaderFactory;
import com.jwplayer.ima.loader.AdsPlaybackParams;
import com.jwplayer.ima.loader.AdsSetupParams;
import com.longtailvideo.jwplayer.core.CueHandler;
import com.longtailvideo.jwplayer.core.ScriptExecutor;
import com.longtailvideo.jwplayer.core.bridge.dispatch.EventRegistry;
import com.longtailvideo.jwplayer.core.events.AdEvent2;
import com.longtailvideo.jwplayer.core.events.ViewableEvent;
import com.longtailvideo.jwplayer.ima.ImaVideoAdPlayer;
import com.longtailvideo.jwplayer.player.PlayerHost;
import app.ads.AdBreak;
import app.provider.tracking.InitializationSource;
import app.provider.tracking.UrlResolver;
import app.cue.Cue;
import sdk.common.util.media.cues.CuePointFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public final class ImaNativeBridge {
    private final Context context;
    private final Lifecycle lifecycle;
    private final Handler handler;
    /**
     * Package-visible; unblockContent uses it to call back into the page's script.
     */
    final ScriptExecutor jsExecutor;
    private final ViewGroup container;
    private final ImaListeners listeners;
    private final HierarchyWebViewTracker hierarchyListener;
    private final PlayerHost player;
    private final CueHandler cueHandler;
    private final EventRegistry<ViewableEvent> playerStateListeners;
    private final EventRegistry<AdEvent2> adEventListeners;
    private final AdCreativeJsonMapper configParser;
    private final AdParser adParser;
    private final ImaSdkFactory sdkFactory;
    /**
     * Null until initSdk runs; after that it is the settings object handed to AdsSession.
     */
    ImaSdkSettings sdkSettings;
    private InitializationSource initializationSource;
    private AdErrorEvent.AdErrorListener adErrorListener;
    /**
     * The ad player built by initSdk, kept so that destroyAds can release it.
     */
    private ImaVideoAdPlayer adContainer;
    /**
     * Null before init and after destroy; the request, pause and skip paths read it without a null
     * check, so init must run first.
     */
    AdsSession adsSession;

    public ImaNativeBridge(Context context,
                    Lifecycle lifecycle,
                    WebView webView,
                    final Handler handler,
                    ScriptExecutor jsExecutor,
                    final ViewGroup container,
                    ImaListeners listeners,
                    HierarchyWebViewTracker hierarchyListener,
                    PlayerHost player,
                    CueHandler cueHandler,
                    final EventRegistry<ViewableEvent> playerStateListeners,
                    final EventRegistry<AdEvent2> adEventListeners,
                    AdCreativeJsonMapper configParser,
                    AdParser adParser,
                    AdsSetupParams adsSetupParams,
                    AdsPlaybackParams adsPlaybackParams,
                    ImaSdkFactory sdkFactory,
                    InitializationSource initializationSource) {
        this.context = context;
        this.lifecycle = lifecycle;
        this.handler = handler;
        this.jsExecutor = jsExecutor;
        this.container = container;
        this.listeners = listeners;
        this.hierarchyListener = hierarchyListener;
        this.player = player;
        this.cueHandler = cueHandler;
        this.playerStateListeners = playerStateListeners;
        this.adEventListeners = adEventListeners;
        this.configParser = configParser;
        this.adParser = adParser;
        this.sdkFactory = sdkFactory;
        this.initializationSource = initializationSource;

        // Posted, so the interface is added on the handler's thread rather than on the thread that
        // built this bridge.
        handler.post(() -> registerBridge(webView));
        adErrorListener = new AdErrorEvent.AdErrorListener() {
            @Override
            public final void onAdError(AdErrorEvent adErrorEvent) {
                // Every ad error reported to this listener both logs and calls unblockContent,
                // with no retry.
                Log.e("IMADBG", "Ad Error: " + adErrorEvent.getError().getMessage());
                unblockContent();
            }
        };
    }

    public final void unblockContent() {
        // Runs in the page: calls unblockContent on the imaPluginSdk plugin of the global
        // playerInstance.
        jsExecutor.executeScript("playerInstance.plugins.imaPluginSdk.unblockContent();");
    }

    private void registerBridge(WebView webView) {
        // Only the @JavascriptInterface methods of this object are callable from script under this
        // name.
        webView.addJavascriptInterface(this, "ImaNativePlugin");
    }

    private void requestVmapAds(String vmapUrl) {
        // A VMAP URL becomes a one-element array and takes the same path as playAd, but with true
        // where playAd passes false.
        submitAdRequests(new String[] {vmapUrl}, true);
    }

    private void initSdk(String imaSdkSettingsJson, String licenseToken) {
        ImaSdkSettings sdkSettings = null;
        // A null JSON string skips parsing and falls through to the default settings below.
        if (imaSdkSettingsJson != null) {
            try {
                AdCreative config = configParser.parse(imaSdkSettingsJson);
                sdkSettings = sdkFactory.createImaSdkSettings();
                // Only parsed settings turn on autoplay of ad breaks; the default fallback below
                // leaves it as the SDK creates it.
                sdkSettings.setAutoPlayAdBreaks(true);
                sdkSettings.setLanguage(config.mimeType);
                sdkSettings.setMaxRedirects(config.bitrate);
                sdkSettings.setPlayerType(config.apiFramework);
                sdkSettings.setPlayerVersion(config.codec);
                sdkSettings.setPpid(config.delivery);
            } catch (JSONException exception) {
                exception.printStackTrace();
                // On a parse failure any partly configured object is dropped, so the defaults
                // below are used instead.
                sdkSettings = null;
            }
        }

        if (sdkSettings == null) {
            sdkSettings = sdkFactory.createImaSdkSettings();
        }

        UrlResolver urlResolver = new UrlResolver();
        // Each init builds a new ad player; it becomes adContainer at the end so destroyAds can
        // release it.
        ImaVideoAdPlayer displayContainer = new ImaVideoAdPlayer(lifecycle, player, cueHandler, initializationSource, urlResolver);
        ImaSdkFactory.createAdDisplayContainer(container, displayContainer);

        // Stored before the session is built, because the session receives this field.
        this.sdkSettings = sdkSettings;

        AdsLoaderFactory adsLoaderFactory = new AdsLoaderFactory();
        AdStateHolder adStateHolder = new AdStateHolder();
        // The controller is shared and only created once
        if (AdsController.instance == null) {
            // The instance is static, so only the first init's licenseToken reaches it; later
            // inits reuse it, and their new AdStateHolder is not passed on.
            AdsController.instance = new AdsController(lifecycle, handler, new AdBreakTracker(), adStateHolder, licenseToken);
        }

        // The session receives this bridge, the error listener and the shared controller, and is
        // the target of every later request, pause and skip call.
        adsSession = new AdsSession(
                this,
                sdkFactory,
                listeners,
                hierarchyListener,
                displayContainer,
                cueHandler,
                playerStateListeners,
                adEventListeners,
                AdsController.instance,
                adsLoaderFactory,
                container,
                context,
                this.sdkSettings,
                adErrorListener,
                lifecycle,
                handler);
        adContainer = displayContainer;
    }

    private void requestAdsUrl(String adsUrl, boolean playImmediately) {
        try {
            // The argument is parsed as a JSON list of ad breaks; malformed JSON is only printed,
            // and nothing is loaded.
            List<AdBreak> adBreaks = adParser.parseList(adsUrl);
            // Passes false second and the caller's flag third, whereas submitAdRequests passes its
            // flag second and true third.
            adsSession.loadAdBreaks(adBreaks, false, playImmediately);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    private void setAdPaused(boolean paused) {
        // Does nothing while the session has no AdsManager.
        AdsManager adsManager = adsSession.adsManager;
        if (adsManager != null) {
            if (paused) {
                adsManager.pause();
            } else {
                adsManager.resume();
            }
        }
    }

    private void playAdUrls(String[] adsUrls) {
        submitAdRequests(adsUrls, false);
    }

    private void submitAdRequests(String[] adsUrls, boolean playImmediately) {
        // Each URL becomes its own AdBreak; for example, playAd with two URLs yields two breaks,
        // loaded with false and true.
        List<AdBreak> adBreaks = new ArrayList<>(adsUrls.length);
        for (String url : adsUrls) {
            AdBreak.AdBreakBuilder builder = new AdBreak.AdBreakBuilder();
            builder.setCategoryArray(url);
            builder.setPosition("");
            adBreaks.add(builder.build());
        }
        adsSession.loadAdBreaks(adBreaks, playImmediately, true);
    }

    private void destroyAds() {
        // Each step is null-checked, so a destroy before init, or a second destroy, does nothing.
        if (adsSession != null) {
            // The manager is destroyed and cleared first, then the session's tracked WebView is
            // removed from its container, then the session is released.
            if (adsSession.adsManager != null) {
                adsSession.adsManager.destroy();
                adsSession.adsManager = null;
            }

            HierarchyWebViewTracker hierarchyTracker = adsSession.hierarchyTracker;
            if (hierarchyTracker != null) {
                hierarchyTracker.removeWebView();
            }

            adsSession.release();
            adsSession = null;
        }

        // Checked outside the session block, so the ad player is released even when the session
        // was already gone.
        if (adContainer != null) {
            adContainer.release();
            adContainer = null;
        }
    }

    private void skipCurrentAd() {
        AdsManager adsManager = adsSession.adsManager;
        if (adsManager != null) {
            adsManager.skip();
        }
    }

    @JavascriptInterface
    public final void destroy() {
        // Posted like the other bridge calls, so it runs in order after any init or request posted
        // earlier.
        handler.post(() -> destroyAds());
    }

    @JavascriptInterface
    public final void init(String imaSdkSettingsJson, String licenseToken) {
        StringBuilder sb = new StringBuilder();
        sb.append("ImaNativePlugin.init(), imaSdkSettingsJson: ").append(imaSdkSettingsJson).append(", licenseToken: ").append(licenseToken);
        // Script calls arrive on a WebView thread, not the handler's; posting keeps initSdk ahead
        // of any requestAds or playAd posted after it.
        handler.post(() -> initSdk(imaSdkSettingsJson, licenseToken));
    }

    @JavascriptInterface
    public final void pauseAd(boolean shouldPause) {
        handler.post(() -> setAdPaused(shouldPause));
    }

    @JavascriptInterface
    public final void playAd(String[] adsUrls) {
        StringBuilder sb = new StringBuilder();
        sb.append("ImaNativePlugin.playAd: ").append(adsUrls);
        // The URLs go to submitAdRequests with false, so each becomes a separate AdBreak.
        handler.post(() -> playAdUrls(adsUrls));
    }

    @JavascriptInterface
    public final void requestAds(String adsUrl, boolean playImmediately) {
        StringBuilder sb = new StringBuilder();
        sb.append("ImaNativePlugin.requestAd: ").append(adsUrl).append(", playWhenReady: ").append(playImmediately);
        handler.post(() -> requestAdsUrl(adsUrl, playImmediately));
    }

    @JavascriptInterface
    public final void requestVmap(String vmapUrl) {
        handler.post(() -> requestVmapAds(vmapUrl));
    }

    @JavascriptInterface
    public final void setCues(float[] cues) {
        // Runs directly on the calling thread, not through the handler. Each float is turned into
        // text for CuePointFactory; for example, 10.5f becomes "10.5" and 30f becomes "30.0".
        List<Cue> cueList = new ArrayList<>(cues.length);
        for (float cue : cues) {
            cueList.add(CuePointFactory.create(String.valueOf(cue)));
        }

        cueHandler.setCues(cueList);
    }

    @JavascriptInterface
    public final void skipAd() {
        handler.post(() -> skipCurrentAd());
    }
}
