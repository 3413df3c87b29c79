/*
 * Builds one guarded JavaScript call per provider report and hands it to the page's
 * ScriptExecutor. Each public method fixes the page method name and forwards its values to call().
 * call() quotes strings, writes non-finite numbers as null, and inserts JsonText and every other
 * value by its toString(). For example, onSeeked("p1", 12.5) runs `if (window.jwNativeProviders) {
 * jwNativeProviders.onSeeked("p1", 12.5); }`.
 */
package com.longtailvideo.jwplayer.core;

import org.json.JSONObject;

/**
 * The native providers' line to the web player: each report becomes a call on the page's
 * jwNativeProviders object with the provider's id first.
 */
public final class ProviderBridge {
    private final ScriptExecutor page;

    public ProviderBridge(ScriptExecutor page) {
        this.page = page;
    }

    /**
     * The provider id always goes first, then the arguments in the order given, each after ", ".
     * Booleans and integers come out through toString(), as true, false or plain digits.
     */
    private void call(String method, String providerId, Object... args) {
        // The window check turns a report that arrives before the page has defined
        // jwNativeProviders into a no-op instead of a script error.
        StringBuilder script = new StringBuilder("if (window.jwNativeProviders) { jwNativeProviders.")
                .append(method).append('(').append(JSONObject.quote(providerId));
        for (Object arg : args) {
            script.append(", ");
            if (arg instanceof String) {
                script.append(JSONObject.quote((String) arg));
            } else if (arg instanceof Number && !isFinite((Number) arg)) {
                script.append("null");
            } else {
                // JsonText lands here, so its JSON goes into the script unquoted and the page gets
                // an array or object, not a string.
                script.append(arg);
            }
        }
        // Nothing waits for the script to run, and nothing is returned from it.
        page.executeScript(script.append("); }").toString());
    }

    private static boolean isFinite(Number number) {
        double value = number.doubleValue();
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }

    public final void onStateChanged(String providerId, ProviderState state) {
        call("onStateChanged", providerId, state.webName());
    }

    public final void onPlayerAttached(String providerId) {
        call("onPlayerAttached", providerId);
    }

    public final void onItemLoaded(String providerId) {
        call("onItemLoaded", providerId);
    }

    public final void onSeek(String providerId) {
        call("onSeek", providerId);
    }

    public final void onSeeked(String providerId, double position) {
        call("onSeeked", providerId, position);
    }

    public final void onSeekRangeChanged(String providerId, long offset, long start) {
        // Both longs are written as plain digits. For example, offset 0 and start 30000 give
        // `onSeekRangeChanged("p1", 0, 30000)`.
        call("onSeekRangeChanged", providerId, offset, start);
    }

    public final void onPlaybackRateChanged(String providerId, float rate) {
        call("onPlaybackRateChanged", providerId, rate);
    }

    public final void onVolumeChanged(String providerId, float volume) {
        call("onVolumeChanged", providerId, volume);
    }

    /** errorId finds the exception again in the playback handler's exception log. */
    public final void onError(String providerId, String errorType, int code, int errorId) {
        call("onError", providerId, errorType, code, errorId);
    }

    /** Quality levels (JSON array) of the provider's current item. */
    public final void onQualityLevels(String providerId, String levelsJson, int currentIndex) {
        // Without the JsonText wrapper the levels would be quoted as one string. With it,
        // `[{...}]` reaches the page as an array.
        call("onQualityLevels", providerId, new JsonText(levelsJson), currentIndex);
    }

    /** The delivered quality changed; auto tells whether the player chose it itself. */
    public final void onVisualQuality(String providerId, String levelJson, boolean auto, String reason) {
        call("onVisualQuality", providerId, new JsonText(levelJson), auto, reason);
    }

    /** Audio tracks (JSON array) of the provider's current item. */
    public final void onAudioTracks(String providerId, String tracksJson, int currentIndex) {
        call("onAudioTracks", providerId, new JsonText(tracksJson), currentIndex);
    }

    /** Media information (JSON) of the current tracks. */
    public final void send(String providerId, String mediaInfoJson) {
        call("onMediaInfo", providerId, new JsonText(mediaInfoJson));
    }

    /** JSON text put into the script as it is. */
    private static final class JsonText {
        private final String json;

        JsonText(String json) {
            // A null JSON string becomes the JavaScript literal null, so the generated call stays
            // valid.
            this.json = json == null ? "null" : json;
        }

        @Override
        public String toString() {
            return json;
        }
    }
}
