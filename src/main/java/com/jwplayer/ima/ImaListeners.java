/*
 * Collects app listeners and fans each ad event or error out to all of them in the order they were
 * added.
 */
package com.jwplayer.ima;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The app's listeners for the ad SDK's events and errors; every ads session passes them on. */
public final class ImaListeners {
    /**
     * Copy-on-write lists let a listener add or remove listeners while an event is being sent,
     * because the running loop walks the old snapshot. Adding one listener twice makes it called
     * twice, and remove drops only one entry.
     */
    private final List<AdEvent.AdEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    public void removeAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.remove(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.remove(listener);
    }

    void onAdEvent(AdEvent event) {
        for (AdEvent.AdEventListener listener : eventListeners) {
            listener.onAdEvent(event);
        }
    }

    void onAdError(AdErrorEvent event) {
        for (AdErrorEvent.AdErrorListener listener : errorListeners) {
            listener.onAdError(event);
        }
    }
}
