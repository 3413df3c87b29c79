/*
 * Takes cue lists as JSON from JavaScript and, on the given Handler's thread, parses them and
 * hands the result to each registered CuesListener.
 */
package com.longtailvideo.jwplayer.core.bridge;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.jwplayer.api.CueListJsonParser;

import java.util.HashSet;
import java.util.Set;

public final class CueDispatcher {
    public Set<CuesListener> cuesListeners;
    private Handler handler;

    public CueDispatcher(Handler handler) {
        this.handler = handler;

        cuesListeners = new HashSet<>();
    }

    private void parseCues(String cuesJson) {
        CueListJsonParser parser = new CueListJsonParser();

        for (CuesListener listener : cuesListeners) {
            listener.onCuesParsed(parser.parse(cuesJson));
        }
    }

    @JavascriptInterface
    public final void getCues(String cuesJson) {
        // Methods marked JavascriptInterface run on a WebView background thread, so parsing and
        // the listener callbacks are posted to the handler.
        handler.post(() -> parseCues(cuesJson));
    }
}
