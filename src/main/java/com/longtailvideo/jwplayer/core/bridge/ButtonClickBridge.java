package com.longtailvideo.jwplayer.core.bridge;

import android.webkit.JavascriptInterface;

import app.event.TextValue;
import app.events.TypeListener;

import java.util.HashMap;
import java.util.Map;

/**
 * JavaScript interface for the button click bridge.
 */
public final class ButtonClickBridge {
    /**
     * Nothing in this class adds entries, so clicks do nothing until a listener is put in this
     * map.
     */
    private Map<String, TypeListener> buttonListeners = new HashMap<>();

    @JavascriptInterface
    public final void onButtonClick(String id) {
        // Get handler
        TypeListener handler = buttonListeners.get(id);

        // Clicks for ids with no registered listener are dropped silently.
        if (handler == null) return;

        // Execute it with the TextValue
        handler.onType(new TextValue(id));
    }
}
