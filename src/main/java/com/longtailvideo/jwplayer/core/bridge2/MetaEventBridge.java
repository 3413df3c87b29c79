/*
 * Bridges metadata events from the page script to the dispatchers, and lets native code push a
 * MediaEvent as a META event straight to them without any JSON parsing.
 */
package com.longtailvideo.jwplayer.core.bridge2;

import android.os.Handler;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.bridge.EventFactory;
import com.longtailvideo.jwplayer.core.bridge.dispatch.EventDispatcherBase;
import com.longtailvideo.jwplayer.core.events.MetaEvent;

import app.event.MediaEvent;

public final class MetaEventBridge extends ScriptEventBridge<MetaEvent> {
    public MetaEventBridge(Handler webHandler, Handler accessHandler, WebView target, String name, EventFactory<MetaEvent> mapper, EventDispatcherBase<MetaEvent>[] listeners) {
        super(webHandler, accessHandler, target, name, MetaEvent.class, mapper, listeners);
    }

    public final void sendMeta(MediaEvent mediaEvent) {
        notifyListeners(MetaEvent.META, mediaEvent);
    }
}
