/*
 * Turns ad SDK events into the base tracker's report calls, naming this client and the last
 * requested ad tag. Event types with no matching report are ignored.
 */
package com.jwplayer.ima;

import androidx.annotation.NonNull;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.longtailvideo.jwplayer.core.ScriptExecutor;
import com.longtailvideo.jwplayer.ima.BaseAdTracker;

import app.ads.AdPosition;

import java.util.Locale;

/** Reports the client-side IMA ads to the player page. */
final class ImaAdTracker extends BaseAdTracker {

    ImaAdTracker(@NonNull ScriptExecutor executor) {
        super(executor);
        this.adClient = "IMA";
    }

    void setAdTag(String tag) {
        // Overwritten on each request, so it always names the last tag passed in.
        this.adTag = tag;
    }

    @Override
    public String getAdPosition(AdPodInfo adPodInfo) {
        // The SDK numbers a preroll pod 0 and a postroll pod -1.
        if (adPodInfo.getPodIndex() == 0) {
            return AdPosition.PRE.toString().toLowerCase(Locale.US);
        }
        if (adPodInfo.getPodIndex() == -1) {
            return AdPosition.POST.toString().toLowerCase(Locale.US);
        }
        // Any other index, such as 1 or 2, counts as a midroll. Locale.US keeps the lowercase form
        // the same whatever the device locale.
        return AdPosition.MID.toString().toLowerCase(Locale.US);
    }

    void dispatchAdEvent(AdEvent adEvent, VideoProgressUpdate adProgress) {
        Ad ad = adEvent.getAd();
        switch (adEvent.getType()) {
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
                // A start is reported as both a start and a play; a later resume reports only a
                // play.
                trackAdStart(ad);
                trackAdPlay(ad);
                return;
            case PAUSED:
                trackAdPause(ad);
                return;
            case RESUMED:
                trackAdPlay(ad);
                return;
            case AD_PROGRESS:
                // Progress from before the time is known is dropped; milliseconds become seconds,
                // so 15500 ms of 30000 is sent as 15.5 of 30.0.
                if (adProgress != null && adProgress != VideoProgressUpdate.VIDEO_TIME_NOT_READY) {
                    trackAdTime(adProgress.getCurrentTimeMs() / 1000.0, adProgress.getDurationMs() / 1000.0);
                }
                return;
            case CONTENT_PAUSE_REQUESTED:
                // The content pause and resume mark where the ad break starts and ends.
                trackAdBreakStart(ad);
                return;
            case CONTENT_RESUME_REQUESTED:
                trackAdBreakEnd(ad);
                return;
            default:
        }
    }
}
