/*
 * Connects a web page player's events to native dispatchers. The constructor registers the bridge
 * as a JavaScript interface, getScript yields page code that forwards each event by its enum
 * index, and onEvent receives those calls. Each call is moved onto the web view handler. There the
 * index is turned back into the enum value, the mapper turns the JSON into an event, and the event
 * goes to every dispatcher.
 */
package com.longtailvideo.jwplayer.core.bridge2;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.bridge.EventFactory;
import com.longtailvideo.jwplayer.core.bridge.dispatch.EventDispatcherBase;
import com.longtailvideo.jwplayer.core.events.EventType;

import app.event.PlayerEvent;

import player.api.PlayerApi;
import player.api.PlayerApi.ReadyListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScriptEventBridge<T extends Enum<T> & EventType> implements ReadyListener, ScriptProvider {
    // Frequent events that are left out of the event log
    private static final List<String> ignoredEvents = new ArrayList<String>() {{ add("time"); add("adTime"); }};
    protected final String bridgeName;
    /**
     * Indexed by enum ordinal, in the same order as enumValues, so one index from the script picks
     * both the name and the value.
     */
    protected final String[] eventNames;
    private final EventDispatcherBase<T>[] listeners;
    private final T[] enumValues;
    private final EventFactory<T> mapper;
    private Handler handler;

    @SuppressLint("AddJavascriptInterface")
    public ScriptEventBridge(Handler webViewHandler, Handler accessHandler, WebView target, String bridgeName,
                             Class<T> enumType, EventFactory<T> mapper, EventDispatcherBase<T>[] listeners) {
        this.handler = webViewHandler;
        this.bridgeName = bridgeName;
        this.enumValues = enumType.getEnumConstants();
        this.eventNames = enumNames(enumType);
        this.mapper = mapper;
        this.listeners = listeners;
        // Registration is posted to the access handler rather than done here, so the interface
        // name exists only once that handler has run it.
        accessHandler.post(() -> ScriptEventBridge.this.registerInterface(target));
    }

    private void dispatchEvent(int eventIndex, String jsonEvent) {
        // The index must come from getScript's numbering; any other value throws an out-of-range
        // exception here.
        T eventType = enumValues[eventIndex];
        String name = eventNames[eventIndex];
        if (!ignoredEvents.contains(name)) {
            new StringBuilder().append("on('").append(name).append("'), json: ").append(jsonEvent);
        }
        try {
            JSONObject json = new JSONObject(jsonEvent);
            notifyListeners(eventType, mapper.createEvent(eventType, json));
        } catch (JSONException e) {
           e.printStackTrace();
        }
    }

    private void registerInterface(WebView target) {
        target.addJavascriptInterface(ScriptEventBridge.this, bridgeName);
    }

    private static <T extends Enum<T> & EventType> String[] enumNames(Class<T> enumType) {
        final T[] enumConstants = enumType.getEnumConstants();
        String[] enumNames = new String[enumConstants.length];
        for (T e : enumConstants) {
            enumNames[e.ordinal()] = e.getName();
        }

        return enumNames;
    }

    @Override
    public String getScript() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < eventNames.length; i++) {
            final String name = eventNames[i];
            // 'time' gets no subscription here, so no time events reach this bridge's listeners.
            if (name.equals("time")) {
                continue; // Ignore this event
            }
            // For an event named 'play' at index 2 on a bridge named B, this emits
            // playerInstance.on('play', function(params) { B.onEvent(2, JSON.stringify(params));
            // });
            builder.append("playerInstance.on('").append(name).append("'")
                   .append(", function(params) { ")
                   .append(bridgeName).append(".onEvent(").append(i).append(", JSON.stringify(params)); })");
            builder.append(";");
        }
        return builder.toString();
    }

    protected void notifyListeners(T eventType, PlayerEvent playerEvent) {
        for (EventDispatcherBase<T> listener : listeners) {
            listener.publish(eventType, playerEvent);
        }
    }

    @JavascriptInterface
    public void onEvent(final int eventIndex, final String jsonEvent) {
        // Script calls arrive on a WebView thread, so dispatch is posted to the handler passed in
        // as webViewHandler.
        handler.post(() -> dispatchEvent(eventIndex, jsonEvent));
    }

    @Override
    public void onReady(PlayerApi instance) {
        mapper.setPlayer(instance);
    }
}
