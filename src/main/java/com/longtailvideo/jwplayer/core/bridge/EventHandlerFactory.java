/*
 * Builds the script event bridge for one event category, joining a WebView, a name, an enum type
 * class, a factory and its dispatchers. createHandler returns a plain ScriptEventBridge, and
 * createScopedHandler returns a PluginEventBridge that also takes a scope string. Both create a
 * new Handler themselves and pass it before the caller's handler.
 */
package com.longtailvideo.jwplayer.core.bridge;

import android.os.Handler;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.bridge.dispatch.EventDispatcherBase;
import com.longtailvideo.jwplayer.core.bridge2.ScriptEventBridge;
import com.longtailvideo.jwplayer.core.bridge2.PluginEventBridge;
import com.longtailvideo.jwplayer.core.events.EventType;

public final class EventHandlerFactory {
    public static <T extends Enum<T> & EventType> ScriptEventBridge<T> createHandler(Handler handler, WebView webView,
            String name, EventFactory<T> factory, Class<T> typeClass, EventDispatcherBase<T>[] dispatchers) {
        // The no-argument Handler constructor binds to the calling thread's Looper. This must
        // therefore run on a thread that has a Looper, such as the main thread, or the
        // construction throws.
        return new ScriptEventBridge<>(new Handler(), handler, webView, name, typeClass, factory, dispatchers);
    }

    public static <T extends Enum<T> & EventType> ScriptEventBridge<T> createScopedHandler(Handler handler,
            WebView webView, String name, EventFactory<T> factory, Class<T> typeClass,
            EventDispatcherBase<T>[] dispatchers, String scope) {
        return new PluginEventBridge<>(new Handler(), handler, webView, name, typeClass, factory, dispatchers,
                scope);
    }
}
