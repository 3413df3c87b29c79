/*
 * Adapts one MediaProvider to the WebView's JavaScript interface. Command methods post to the
 * handler and return at once, so commands run on the handler's thread in the order the page sends
 * them. Query methods call the provider directly on the calling thread. A query may therefore run
 * before earlier commands are done: after seek(30), an immediate getPosition() can still report
 * the old position.
 */
package com.longtailvideo.jwplayer.core.providers;

import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * Puts a native provider into the player page as the JavaScript object "NativeProvider" + index,
 * for the page's native provider pool. Commands run on the handler's thread in the order they
 * come; queries answer at once.
 */
public final class ProviderJsBridge {
    private final Handler handler;
    private final MediaProvider provider;

    public ProviderJsBridge(Handler handler, MediaProvider provider, int index, WebView webView) {
        this.handler = handler;
        this.provider = provider;
        // The registration is posted like every command. Per WebView rules, a page sees an added
        // interface only after its next load.
        handler.post(() -> webView.addJavascriptInterface(this, "NativeProvider" + index));
    }

    /**
     * WebView calls these methods on its own background thread, not the handler's. The post moves
     * the work to the handler and keeps the commands in order.
     */
    @JavascriptInterface
    public void init(String playlistItem, String providerId) {
        handler.post(() -> provider.init(playlistItem, providerId));
    }

    @JavascriptInterface
    public void setSource(String src, String type, String playlistItem, float startTime, boolean preload,
                          float playbackRate) {
        handler.post(() -> provider.setSource(src, type, playlistItem, startTime, preload, playbackRate));
    }

    @JavascriptInterface
    public void setProviderId(String providerId) {
        handler.post(() -> provider.setProviderId(providerId));
    }

    @JavascriptInterface
    public void play() {
        // The method reference binds this provider when the post is made. The provider field never
        // changes, so each post targets the same object.
        handler.post(provider::play);
    }

    @JavascriptInterface
    public void pause() {
        handler.post(provider::pause);
    }

    @JavascriptInterface
    public void volume(float percent) {
        handler.post(() -> provider.volume(percent));
    }

    @JavascriptInterface
    public void seek(float position) {
        handler.post(() -> provider.seek(position));
    }

    @JavascriptInterface
    public void load() {
        handler.post(provider::load);
    }

    @JavascriptInterface
    public void stop() {
        handler.post(provider::stop);
    }

    @JavascriptInterface
    public void setPlaybackRate(float rate) {
        handler.post(() -> provider.setPlaybackRate(rate));
    }

    @JavascriptInterface
    public void mute(boolean mute) {
        handler.post(() -> provider.mute(mute));
    }

    @JavascriptInterface
    public void destroy() {
        // Destroy is queued like any command. Commands posted after it still run, on the destroyed
        // provider.
        handler.post(provider::destroy);
    }

    @JavascriptInterface
    public void setCurrentAudioTrack(int index) {
        handler.post(() -> provider.setCurrentAudioTrack(index));
    }

    @JavascriptInterface
    public void setCurrentQuality(int index) {
        handler.post(() -> provider.setCurrentQuality(index));
    }

    @JavascriptInterface
    public void setSubtitlesTrack(int index) {
        handler.post(() -> provider.setSubtitlesTrack(index));
    }

    /**
     * The queries below do not go through the handler, so the provider's getters must tolerate
     * calls from the WebView thread.
     */
    @JavascriptInterface
    public float getCurrentPosition() {
        return provider.getCurrentPositionJS();
    }

    @JavascriptInterface
    public float getDuration() {
        return provider.getDurationJS();
    }

    @JavascriptInterface
    public float getPosition() {
        return provider.getPositionJS();
    }

    @JavascriptInterface
    public int getTickInterval() {
        return provider.getTickInterval();
    }

    @JavascriptInterface
    public String getWebTickData() {
        // The page polls this at the rate getTickInterval() gives, so it runs often and directly
        // on the calling thread.
        return provider.getWebTickData();
    }

    @JavascriptInterface
    public int getBufferPercentage() {
        return provider.getBufferPercentage();
    }

    @JavascriptInterface
    public String getQualityLevels() {
        return provider.getQualityLevels();
    }

    @JavascriptInterface
    public String getAudioTracks() {
        return provider.getAudioTracks();
    }

    @JavascriptInterface
    public int getCurrentAudioTrack() {
        return provider.getCurrentAudioTrack();
    }

    @JavascriptInterface
    public boolean supports(String mimeType) {
        return provider.supports(mimeType);
    }

    @JavascriptInterface
    public boolean isAudioFile() {
        return provider.isAudioFile();
    }

    @JavascriptInterface
    public String getProviderId() {
        return provider.getProviderId();
    }
}
