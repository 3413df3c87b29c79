/*
 * Watches the page console while the player loads and turns console errors from known player
 * scripts into player errors or warnings through the ErrorEventBridge. It also supplies a blank
 * video poster. Once onDurationEvent has been called, console messages only go on to the default
 * handling.
 */
package com.longtailvideo.jwplayer.core.webview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.longtailvideo.jwplayer.core.bridge.dispatch.ReadyEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge2.ErrorEventBridge;
import com.longtailvideo.jwplayer.core.events.SetupEvent;

import app.event.DurationEvent;

import app.events.SeekListener;

public final class ConsoleMessageHandler extends WebChromeClient implements SeekListener {
    public final ErrorEventBridge eventBridge;
    /**
     * Set by onDurationEvent and never cleared.
     */
    private boolean pageLoaded = false;

    public ConsoleMessageHandler(ReadyEventDispatcher readyEventBus, ErrorEventBridge readyApi) {
        eventBridge = readyApi;
        readyEventBus.register(SetupEvent.READY, this);
    }

    @Override
    public final Bitmap getDefaultVideoPoster() {
        // A 100 by 100 bitmap filled with color 0, which is fully transparent, so no default
        // poster image shows.
        Bitmap defaultVideo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(defaultVideo);
        canvas.drawColor(0);
        return defaultVideo;
    }

    @Override
    public final void onDurationEvent(DurationEvent event) {
        this.pageLoaded = true;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // After that point, messages of any level produce no player event; before it, only
        // messages at ERROR level can.
        if (!this.pageLoaded) {
            switch (consoleMessage.messageLevel()) {
                case ERROR:
                    // Each script is matched by a substring of the message's source, and the first
                    // match decides. Some files raise an error with the fixed failure message and
                    // others a warning, each with its own code. An error from any other source
                    // sends nothing.
                    if (consoleMessage.sourceId().contains("html5_provider_mobile.js")) {
                        eventBridge.sendErrorCode("Sorry, the video player failed to load", 104001);
                    } else if (consoleMessage.sourceId().contains("casting-provider-sdk.js")) {
                        eventBridge.sendWarningCode("Failed to load a component of the player", 304002);
                    } else if (consoleMessage.sourceId().contains("casting-plugin-sdk.js")) {
                        eventBridge.sendWarningCode("Failed to load a component of the player", 304003);
                    } else if (consoleMessage.sourceId().contains("dai-plugin-sdk.js")) {
                        eventBridge.sendWarningCode("Failed to load a component of the player", 304004);
                    } else if (consoleMessage.sourceId().contains("ima-plugin-sdk.js")) {
                        eventBridge.sendWarningCode("Failed to load a component of the player", 304005);
                    } else if (consoleMessage.sourceId().contains("related.js")) {
                        eventBridge.sendWarningCode("Failed to load a component of the player", 304006);
                    } else if (consoleMessage.sourceId().contains("mobile_workarounds.js")) {
                        eventBridge.sendWarningCode("Failed to load a component of the player", 304007);
                    } else if (consoleMessage.sourceId().contains("native-intersection-observer.js")) {
                        eventBridge.sendErrorCode("Sorry, the video player failed to load", 104008);
                    } else if (consoleMessage.sourceId().contains("native-playlistItem-callback.js")) {
                        eventBridge.sendErrorCode("Sorry, the video player failed to load", 104009);
                    } else if (consoleMessage.sourceId().contains("native_provider_pool.js")) {
                        eventBridge.sendErrorCode("Sorry, the video player failed to load", 104010);
                    } else if (consoleMessage.sourceId().contains("polyfills.parseFromString.js")) {
                        eventBridge.sendErrorCode("Sorry, the video player failed to load", 104011);
                    }
                // The ERROR case falls through to here, which only leaves the switch.
                default:
                    break;
            }
        }

        // The message always goes on to the default WebChromeClient handling, whether or not an
        // event was sent.
        return super.onConsoleMessage(consoleMessage);
    }
}
