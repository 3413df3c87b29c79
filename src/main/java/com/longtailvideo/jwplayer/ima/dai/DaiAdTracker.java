/*
 * Turns IMA stream ad events into calls on the inherited tracking methods, and classifies each ad
 * pod as pre, mid or post for the payload. dispatchAdEvent first stores the event's content
 * progress in the inherited contentProgress, which getAdPosition then compares against. The
 * playing flag gates ad progress reports; the lifecycle observer also sets it directly around app
 * pauses and resumes.
 */
package com.longtailvideo.jwplayer.ima.dai;

import androidx.annotation.Nullable;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdProgressInfo;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.longtailvideo.jwplayer.core.PlayerApi;
import com.longtailvideo.jwplayer.ima.BaseAdTracker;

import app.ads.AdPosition;

import java.util.Locale;
import java.util.Map;

public final class DaiAdTracker extends BaseAdTracker {
    /**
     * True while the ad counts as playing. PAUSED clears it, RESUMED sets it, and
     * PrivateLifecycleObserverDc writes it directly. AD_PROGRESS events are tracked only while it
     * is true.
     */
    boolean playing = true;

    DaiAdTracker(PlayerApi playerBridge) {
        super(playerBridge);
        this.adTag = "";
    }

    @Override // com.longtailvideo.jwplayer.ima.BaseAdTracker
    public final String buildAdPayload(@Nullable Ad ad, @Nullable Map<String, String> map) {
        // Set on every call before delegating, so the base builder always sees this client value.
        this.adClient = "IMA_DAI";
        return super.buildAdPayload(ad, map);
    }

    @Override // com.longtailvideo.jwplayer.ima.BaseAdTracker
    public final String getAdPosition(AdPodInfo adPodInfo) {
        double timeOffset = adPodInfo.getTimeOffset();
        // A pod at offset exactly 0.0 is a pre-roll.
        if (timeOffset == 0.0d) {
            return AdPosition.PRE.toString().toLowerCase(Locale.US);
        }
        // A pod whose offset plus max duration reaches the content duration counts as post-roll.
        // With duration 600, offset 590 and max 30 give 620 >= 600, so post; offset 300 gives 330,
        // so mid. This relies on dispatchAdEvent having set contentProgress.
        if (timeOffset + adPodInfo.getMaxDuration() >= this.contentProgress.getDuration()) {
            return AdPosition.POST.toString().toLowerCase(Locale.US);
        }
        return AdPosition.MID.toString().toLowerCase(Locale.US);
    }

    /**
     * Routes one IMA event to the tracking call for its type; any type not listed here is ignored.
     */
    public final void dispatchAdEvent(AdEvent adEvent, VideoProgressUpdate videoProgressUpdate, StreamManager streamManager) {
        AdEvent.AdEventType type = adEvent.getType();
        Ad ad = adEvent.getAd();
        // Stored before any tracking call, so anything that reads contentProgress during those
        // calls, such as getAdPosition, uses this event's progress.
        this.contentProgress = videoProgressUpdate;
        switch (type) {
            case CLICKED:
                trackAdClick(ad);
                return;
            case COMPLETED:
                trackAdComplete(ad);
                return;
            case SKIPPED:
                trackAdSkipped(ad);
                return;
            case STARTED:
                trackAdStart(ad);
                trackAdPlay(ad);
                return;
            case PAUSED:
                this.playing = false;
                trackAdPause(ad);
                return;
            case RESUMED:
                this.playing = true;
                trackAdPlay(ad);
                return;
            case AD_PROGRESS:
                // Progress is dropped while paused. Time and duration come from the stream
                // manager's AdProgressInfo, so streamManager must be non-null here.
                if (this.playing) {
                    AdProgressInfo adProgressInfo = streamManager.getAdProgressInfo();
                    trackAdTime(adProgressInfo.getCurrentTime(), adProgressInfo.getDuration());
                    return;
                }
                return;
            case AD_BREAK_STARTED:
                trackAdBreakStart(ad);
                return;
            case AD_BREAK_ENDED:
                trackAdBreakEnd(ad);
                break;
        }
    }
}
