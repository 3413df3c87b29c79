/*
 * Carries player errors and warnings to the event dispatchers, both those that arrive from the
 * page script and those raised natively through the send methods. Every event, whichever way it
 * comes in, passes through routeEvent. That method rebuilds the event with the player kept from
 * onReady and, for indexed errors, attaches the matching exception held in the shared
 * ExceptionLog.
 */
package com.longtailvideo.jwplayer.core.bridge2;

import android.os.Handler;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.bridge.EventFactory;
import com.longtailvideo.jwplayer.core.bridge.ExceptionLog;
import com.longtailvideo.jwplayer.core.bridge.dispatch.EventDispatcherBase;
import com.longtailvideo.jwplayer.core.events.IndexedEvent;
import com.longtailvideo.jwplayer.core.events.PlaybackEvent;

import app.event.PlayerErrorEvent;
import app.event.PlayerEvent;
import app.event.TextEvent;

import player.api.PlayerApi;

public final class ErrorEventBridge extends ScriptEventBridge {
    /**
     * Shared store of exceptions, keyed by an index that script-side error events refer to; an
     * entry is removed once it has been attached to an event.
     */
    public ExceptionLog pendingErrors;
    /**
     * Null until onReady runs, so events built before that carry no player.
     */
    private PlayerApi sessionContext;

    public ErrorEventBridge(Handler webHandler, Handler accessHandler, WebView target, String bridgeName, EventFactory<PlaybackEvent> mapper, EventDispatcherBase<PlaybackEvent>[] listeners, ExceptionLog pendingErrorAccess) {
        super(webHandler, accessHandler, target,bridgeName, PlaybackEvent.class, mapper, listeners);
        this.pendingErrors = pendingErrorAccess;
    }

    // Rebuilds error and warning events with this bridge's session and any pending exception
    private void routeEvent(PlaybackEvent eventType, PlayerEvent playerEvent) {
        if (playerEvent instanceof IndexedEvent) {
            IndexedEvent indexedEvent = (IndexedEvent)playerEvent;
            // An index of -1 means no exception. Otherwise the entry is removed, so each stored
            // exception is attached to at most one event, and an index with no entry yields null.
            Exception ex = indexedEvent.index == -1 ? null : pendingErrors.exceptions.remove(Integer.valueOf(indexedEvent.index));
            playerEvent = new PlayerErrorEvent(sessionContext, indexedEvent.getMessage(), ex, indexedEvent.getCode());
        } else if (playerEvent instanceof TextEvent) {
            TextEvent textEev = (TextEvent)playerEvent;
            playerEvent = new TextEvent(sessionContext, textEev.getMessage(), textEev.getCode());
        }

        super.notifyListeners(eventType, playerEvent);
    }

    @Override
    protected final void notifyListeners(Enum eventType, PlayerEvent playerEvent) {
        // The cast holds because the bridge is built for PlaybackEvent, so every event type
        // dispatched here is one of its constants.
        routeEvent((PlaybackEvent)eventType, playerEvent);
    }

    /**
     * Keeps the player as the session that rebuilt error and warning events carry.
     */
    @Override
    public void onReady(PlayerApi instance) {
        super.onReady(instance);
        this.sessionContext = instance;
    }

    public final void sendWarning(final String message) {
        // This TextEvent has no code; routeEvent rebuilds it with the same message and whatever
        // code the event reports.
        TextEvent errorEvent = new TextEvent(sessionContext, message);
        routeEvent(PlaybackEvent.WARNING, errorEvent);
    }

    public final void sendErrorCode(final String message, final int code) {
        PlayerErrorEvent errorEvent = new PlayerErrorEvent(sessionContext, message, null, code);
        routeEvent(PlaybackEvent.ERROR, errorEvent);
    }

    public final void sendWarningCode(final String message, final int code) {
        TextEvent errorEvent = new TextEvent(sessionContext, message, code);
        routeEvent(PlaybackEvent.WARNING, errorEvent);
    }
}
