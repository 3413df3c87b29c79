/*
 * Drives the web player by running scripts against the page's playerInstance, from any thread:
 * executeScript runs a script at once on the main thread and posts it there from any other thread.
 * It also holds the state model, fullscreen holder, web client, analytics facts and keys for the
 * other parts to share. It turns the page's fullscreen reports into calls on whatever fullscreen
 * callbacks the holder has. loadItem stores the config that shouldShowMetadata reads, then sends
 * the setup script.
 */
package com.longtailvideo.jwplayer.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.jwplayer.api.PlayerConfigJson;
import com.jwplayer.api.PlayerConfigJsonFactory;
import com.longtailvideo.jwplayer.analytics.AnalyticsInfo;
import com.longtailvideo.jwplayer.core.webview.InterceptingWebViewClient;
import com.longtailvideo.jwplayer.pip.PipHost;

import ad.util.PluginConfigBuilder;
import ad.util.PluginModule;
import ad.util.WebViewScripts;
import app.context.ContextHolder;
import app.event.FlagEvent;
import app.events.ItemsChangeListener;
import app.fullscreen.FullscreenCallbacks;
import app.fullscreen.FullscreenHolder;

/**
 * The core player: it drives the web player in the player's WebView (the web player in turn
 * drives the native providers) and holds what the facade, the UI, the PiP controller and the
 * update manager share: the state model, the fullscreen holder, the page's web client and the
 * analytics facts written into the page. Commands are scripts run on the main thread against the
 * page's playerInstance. The page's fullscreen reports turn the fullscreen handler on and off.
 */
public final class PlayerApi implements ScriptExecutor, ItemsChangeListener {
    /** Seconds that rewind() steps back. */
    private static final double REWIND_SECONDS = 10.0;

    public final Context context;
    public final WebView webView;
    public final InterceptingWebViewClient interceptClient;
    public final PlaybackState state;
    public final FullscreenHolder fullscreenHolder;
    public final AnalyticsInfo analytics;
    public final CipherKeys keys;
    /** Set after construction, since the PiP controller itself needs the player. */
    public PipHost pipController;
    /** Set when the next-up overlay started the next item; a new item clears it. */
    public volatile boolean nextUpTriggered;
    /** The page's WebResultHandler: it hands the cues the page reports to its listeners. */
    public com.longtailvideo.jwplayer.core.bridge.CueDispatcher cuesHandler;
    /** Whether the app asked for fullscreen mode. */
    public volatile boolean fullscreenMode;
    /** Whether the Chromecast module's pieces were built, so the setup asks for the casting plugin. */
    public boolean castingEnabled;

    /**
     * Bound to the main looper whatever thread builds the player, so posted scripts and WebView
     * calls always run on the main thread.
     */
    private final Handler mainHandler;
    /**
     * Built once here and reused by every loadItem.
     */
    private final PlayerConfigJson configJson;

    public PlayerApi(Context context, WebView webView, InterceptingWebViewClient interceptClient,
                     PlaybackState state, FullscreenHolder fullscreenHolder, AnalyticsInfo analytics,
                     CipherKeys keys) {
        this.context = context;
        this.webView = webView;
        this.interceptClient = interceptClient;
        this.state = state;
        this.fullscreenHolder = fullscreenHolder;
        this.analytics = analytics;
        this.keys = keys;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.configJson = PlayerConfigJsonFactory.create();
    }

    /** Runs a script in the player page, on the main thread. */
    @Override
    public final void executeScript(String script) {
        // On the main thread the script runs at once; from any other thread it is posted, because
        // WebView calls must be made on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            WebViewScripts.evaluateScript(webView, script);
        } else {
            mainHandler.post(() -> WebViewScripts.evaluateScript(webView, script));
        }
    }

    /** Calls a method of the page's player (plugins use it to reach their web side). */
    public final void callPlayerMethod(String script) {
        executeScript(script);
    }

    public final void play() {
        executeScript("playerInstance.play();");
    }

    public final void pause() {
        executeScript("playerInstance.pause();");
    }

    public final void seek(double position) {
        // The double is written with Java's own formatting, so seek(12.5) sends
        // playerInstance.seek(12.5);.
        executeScript("playerInstance.seek(" + position + ");");
    }

    /** Asks the page to enter or leave fullscreen; its fullscreen report then turns the handler. */
    public final void setFullscreen(boolean fullscreen) {
        // The flag is set before the script is sent, so it reflects the request even before the
        // page reports back.
        fullscreenMode = fullscreen;
        executeScript("playerInstance.setFullscreen(" + fullscreen + ");");
    }

    /** The page entered or left fullscreen: the fullscreen handler in use follows. */
    @Override
    public final void onFlagEvent(FlagEvent event) {
        FullscreenCallbacks callbacks = fullscreenHolder.callbacks;
        // With no callbacks held, the page's report is ignored.
        if (callbacks == null) {
            return;
        }
        if (event.getEnabled()) {
            callbacks.enterFullscreen();
        } else {
            callbacks.exitFullscreen();
        }
    }

    /** Plays the playlist item at the given index. */
    public final void playItemAt(int index) {
        executeScript("playerInstance.playlistItem(" + index + ");");
    }

    /**
     * Plays an item of the related feed: it replaces the playlist in the page. The index and the
     * countdown left are passed on to the related plugin for its reports.
     */
    public final void playRelatedItem(app.playlist.PlaylistItem item, int index, int countdown) {
        String json = com.jwplayer.api.PlaylistItemJsonFactory.create().toJson(item).toString();
        // One script does three things: it loads the item as a one-item playlist, plays it, and,
        // if the page has a related plugin, triggers that plugin's play event. For index 2 and
        // countdown 5, the trigger gets {index: 2, countdown: 5}.
        executeScript("playerInstance.load([" + json + "]);playerInstance.play();"
                + "playerInstance.getPlugin('related') && playerInstance.getPlugin('related')"
                + ".trigger('play', {index: " + index + ", countdown: " + countdown + "});");
    }

    /** Shows the given cue points (such as ad breaks) on the page's timeline. */
    public final void setCuePoints(java.util.List<app.cue.Cue> cues) {
        // The cues are written as a JSON array inline in the call.
        executeScript("playerInstance.setCues("
                + new com.jwplayer.api.CueListJsonParser().toJsonArray(cues) + ");");
    }

    /** Picks the quality level at the given index of the current levels list. */
    public final void setCurrentQuality(int index) {
        executeScript("playerInstance.setCurrentQuality(" + index + ");");
    }

    /** Picks the caption track at the given index of the captions list (0 is off). */
    public final void setCurrentCaptions(int index) {
        executeScript("playerInstance.setCurrentCaptions(" + index + ");");
    }

    /** Picks the audio track at the given index of the audio tracks list. */
    public final void setCurrentAudioTrack(int index) {
        executeScript("playerInstance.setCurrentAudioTrack(" + index + ");");
    }

    public final void setPlaybackRate(float rate) {
        executeScript("playerInstance.setPlaybackRate(" + rate + ");");
    }

    /** Steps back REWIND_SECONDS from the current position, not before the start. */
    public final void rewind() {
        // Clamped at 0: from 25 s it seeks to 15, and from 4 s it seeks to 0 rather than -6.
        seek(Math.max(0.0, state.position - REWIND_SECONDS));
    }

    public final void setControlsVisible(boolean visible) {
        // The state changes before the script is sent, so readers of uiVisible see the new value
        // at once.
        state.setUiVisible(visible);
        executeScript("playerInstance.setControls(" + visible + ");");
    }

    /** Whether the title and description overlay may show, as the setup config says. */
    public final boolean shouldShowMetadata() {
        app.ui.config.PlayerConfig config = state.setupConfig;
        // With no config loaded yet, the overlay may show.
        return config == null || config.isShowTitle();
    }

    /** The host came back to the foreground: the page's timers and rendering run again. */
    public final void resume() {
        // Posted to the main thread; resumeTimers restarts the timers of every WebView in the
        // process, not only this one.
        mainHandler.post(() -> {
            webView.onResume();
            webView.resumeTimers();
        });
    }

    /** The host is gone: the page is stopped and the WebView released. */
    public final void destroy() {
        mainHandler.post(() -> {
            // Stops loading first, then destroys the WebView, both in one posted task so nothing
            // else runs between them on the main thread.
            webView.stopLoading();
            webView.destroy();
        });
    }

    /**
     * Sets the player up with the given config, with the error texts, the analytics facts and the
     * plugins section (the ad plugins when the IMA module is installed and the config has ads);
     * the page answers with the setup events.
     */
    public final void loadItem(app.ui.config.PlayerConfig config) {
        // Stored before the script is sent, so shouldShowMetadata answers from this config at
        // once.
        state.setupConfig = config;
        // Ads need both the IMA module and either an ad source or ad media in the config; without
        // the module, the ad plugins are left out even for a config that has ads.
        boolean ads = PluginModule.IMA.isInstalled()
                && (PluginConfigBuilder.hasAdSource(config.getCaptions(), config.getControlComponents())
                || PluginConfigBuilder.hasAdMedia(config.getControlComponents()));
        // castingEnabled, which the factory sets when it builds the cast pieces, decides whether
        // the casting plugin is asked for.
        String json = PluginConfigBuilder.buildConfig(config, analytics, new ContextHolder(context), configJson,
                ads, castingEnabled);
        executeScript("playerInstance.setup(" + json + ");");
    }
}
