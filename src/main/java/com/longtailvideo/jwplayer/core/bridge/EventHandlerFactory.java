package com.longtailvideo.jwplayer.core.bridge;

import android.os.Handler;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.bridge.dispatchers.EventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.handlers.JsEventHandler;
import com.longtailvideo.jwplayer.core.bridge.handlers.ScopedEventHandler;
import com.longtailvideo.jwplayer.core.events.EventType;

public final class EventHandlerFactory {
    /**
     * Each handler gets a fresh Handler bound to the calling thread's Looper, so this must run on
     * a thread that has one.
     */
    public static <T extends Enum<T> & EventType> JsEventHandler<T> createHandler(Handler handler, WebView webView,
            String name, EventFactory<T> factory, Class<T> typeClass, EventDispatcher<T>[] dispatchers) {
        return new JsEventHandler<>(new Handler(), handler, webView, name, typeClass, factory, dispatchers);
    }

    /**
     * Same as createHandler but adds a scope string to the handler it returns.
     */
    public static <T extends Enum<T> & EventType> JsEventHandler<T> createScopedHandler(Handler handler,
            WebView webView, String name, EventFactory<T> factory, Class<T> typeClass,
            EventDispatcher<T>[] dispatchers, String scope) {
        return new ScopedEventHandler<>(new Handler(), handler, webView, name, typeClass, factory, dispatchers,
                scope);
    }
}
