/*
 * A synthetic PAUSED ad event that the lifecycle observer feeds into StreamAdController.onAdEvent
 * when the app pauses during a break. getAd asks the controller's current stream manager at call
 * time, so that manager must be non-null when the event is read. The event carries no ad data.
 */
package com.longtailvideo.jwplayer.ima.dai;

import androidx.annotation.Nullable;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdEvent;

import java.util.Map;

final class PausedAdEvent implements AdEvent {

    final StreamAdController controller;

    PausedAdEvent(StreamAdController streamAdController) {
        this.controller = streamAdController;
    }

    @Override // com.google.ads.interactivemedia.v3.api.AdEvent
    @Nullable
    public final Ad getAd() {
        return this.controller.streamManager.getCurrentAd();
    }

    @Override // com.google.ads.interactivemedia.v3.api.AdEvent
    @Nullable
    public final Map<String, String> getAdData() {
        return null;
    }

    @Override // com.google.ads.interactivemedia.v3.api.AdEvent
    public final AdEvent.AdEventType getType() {
        return AdEvent.AdEventType.PAUSED;
    }
}
