package com.longtailvideo.jwplayer.core.bridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import app.event.DurationEvent;
import app.events.SeekListener;
import app.metadata.license.KeyInformation;
import app.metadata.license.store.KeyStorage;
import app.metadata.license.store.KeyType;

import com.longtailvideo.jwplayer.core.bridge.dispatch.ReadyEventDispatcher;
import com.longtailvideo.jwplayer.core.events.SetupEvent;

import java.util.Locale;

/**
 * Receives key information from the JavaScript webplayer and reports when the player is ready.
 */
public final class LicenseKeyStore implements SeekListener {
    private final Context context;

    /**
     * The given {@link KeyInformationListener} receives the key information and ready notifications.
     */
    public KeyInformationListener listener;

    /**
     * The listener is notified of readiness only after the READY event is published on the given
     * dispatcher.
     */
    public LicenseKeyStore(Context context, ReadyEventDispatcher launchDetector) {
        this.context = context;

        // Start listening for the webplayer's state
        launchDetector.register(SetupEvent.READY, this);
    }

    /**
     * Throws if the public listener field has not been set before READY arrives.
     */
    @Override
    public final void onDurationEvent(DurationEvent durationEvent) {
        // The player is ready, notify the listener
        listener.onReady();
    }

    @JavascriptInterface
    public final void storeKeyInformation(String jwplayer_purpose, String bearer_token, long expiry_date) {
        // "ADS" maps to the legacy ads key type
        if (jwplayer_purpose.toUpperCase(Locale.US).equals("ADS")) {
            // Renaming happens before the upper-case lookup below, so "ads" in any case ends up as
            // LEGACY_ADS.
            jwplayer_purpose = "LEGACY_ADS";
        }
        // Throws IllegalArgumentException for any purpose string that is not a KeyType constant
        // name, and the key is then neither stored nor reported.
        KeyType type = KeyType.valueOf(jwplayer_purpose.toUpperCase(Locale.US));

        // Create the key information object
        KeyInformation information = new KeyInformation(type, bearer_token, expiry_date);

        // Store the key information for further use
        KeyStorage.store(context, type, expiry_date);

        // Propagate the result to our listeners
        listener.onKeyInformation(information);
    }

    @JavascriptInterface
    public final void storeWebplayerVersion(String version) {
        // The version is ignored
    }

    /**
     * Callback for key information arriving from the webplayer and for the READY notification.
     */
    public interface KeyInformationListener {
        void onKeyInformation(KeyInformation information);

        void onReady();
    }
}
