/*
 * Owns the IMA objects for one stream session: the SDK factory, a display container bound to
 * DaiStreamPlayer, the loader and, once loaded, the stream manager whose events and errors come
 * back here. Events update inAdBreak and go to DaiAdTracker; when cue points change, they are also
 * turned into player cues. Errors hand the fallback URL to the pending request callback.
 * DaiJsBridge drives the lifecycle by calling createAdsLoader and subscribe for each request and
 * by tearing fields down directly, while the lifecycle observer reads inAdBreak and injects paused
 * and resumed events.
 */
package com.longtailvideo.jwplayer.ima.dai;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.CuePoint;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.StreamDisplayContainer;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.longtailvideo.jwplayer.core.PlayerApi;
import com.longtailvideo.jwplayer.core.bridge.dispatch.EventRegistry;
import com.longtailvideo.jwplayer.core.events.PlaybackEvent;
import com.longtailvideo.jwplayer.core.events.PlaylistEvent;

import sdk.common.util.media.cues.CuePointFactory;
import app.cue.Cue;
import app.event.DoubleEvent;
import app.event.IndexedItemEvent;
import app.events.IndexChangeListener;
import app.events.IndexedItemListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class StreamAdController implements AdErrorEvent.AdErrorListener, AdEvent.AdEventListener, AdsLoader.AdsLoadedListener, IndexChangeListener, IndexedItemListener {

    private Context context;

    private EventRegistry<PlaybackEvent> playbackEventRegistry;

    private EventRegistry<PlaylistEvent> playlistEventRegistry;

    ImaSdkFactory imaSdkFactory;

    /**
     * Replaced by each createAdsLoader call. DaiJsBridge attaches this controller's listeners to
     * it and sets it to null on teardown.
     */
    AdsLoader adsLoader;

    /**
     * Set in onAdsManagerLoaded. It is null before a stream loads and again after teardown;
     * getCuePointJson treats null as having no cue.
     */
    StreamManager streamManager;

    DaiStreamPlayer videoStreamPlayer;
    DaiAdTracker adTracker;
    /**
     * Reported with success false if an ad error arrives while a request is pending.
     */
    String fallbackUrl;
    AdRequestCallback adRequestCallback;
    /**
     * True between AD_BREAK_STARTED and AD_BREAK_ENDED; the lifecycle observer acts only while it
     * is set.
     */
    boolean inAdBreak = false;
    private PlayerApi playerBridge;
    private ViewGroup adContainer;
    private List<View> overlayViews;
    private LogListener logListener;
    /**
     * Recreated by createAdsLoader. onAdEvent reads progress through its player, so it must be set
     * before any event arrives.
     */
    private StreamDisplayContainer displayContainer;

    public interface AdRequestCallback {
        void onRequestFinished(StreamResult streamResult);
    }

    public interface LogListener {
        void log(String str);
    }

    public StreamAdController(Context context, Lifecycle lifecycle, DaiStreamPlayer daiStreamPlayer, LogListener logListener, PlayerApi playerBridge, EventRegistry<PlaybackEvent> eventRegistry, EventRegistry<PlaylistEvent> eventRegistry2, ViewGroup viewGroup, List<View> list) {
        this.context = context;
        this.playerBridge = playerBridge;
        this.playbackEventRegistry = eventRegistry;
        this.playlistEventRegistry = eventRegistry2;
        this.adContainer = viewGroup;
        this.imaSdkFactory = ImaSdkFactory.getInstance();
        this.videoStreamPlayer = daiStreamPlayer;
        this.logListener = logListener;
        // overlayViews is still unset during this first call, so the initial loader registers no
        // overlay views; later calls from requestAds do register them.
        createAdsLoader();
        this.adTracker = new DaiAdTracker(this.playerBridge);
        this.overlayViews = list;
        new PrivateLifecycleObserverDc(lifecycle, this);
        subscribe();
    }

    private void postLog(String str) {
        LogListener logListener = this.logListener;
        if (logListener != null) {
            logListener.log(str);
        }
    }

    public final String getCuePointJson(int i) {
        CuePoint previousCuePointForStreamTime;
        StreamManager streamManager = this.streamManager;
        // Returns an empty string when there is no stream manager, no cue before stream time i, or
        // that cue has already played.
        if (streamManager == null || (previousCuePointForStreamTime = streamManager.getPreviousCuePointForStreamTime(i)) == null || previousCuePointForStreamTime.isPlayed()) {
            return "";
        }
        JSONObject jSONObject = new JSONObject();
        try {
            // For example, a cue from 30.5 to 60.5 yields start 30.5 and end 60.5.
            jSONObject.put("start", previousCuePointForStreamTime.getStartTime());
            jSONObject.put("end", previousCuePointForStreamTime.getEndTime());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return jSONObject.toString();
    }

    @Override // com.google.ads.interactivemedia.v3.api.AdErrorEvent.AdErrorListener
    public final void onAdError(AdErrorEvent adErrorEvent) {
        this.adTracker.trackAdError(adErrorEvent);
        postLog(String.format("Error: %s\n", adErrorEvent.getError().getMessage()));
        postLog("Playing fallback Url\n");
        AdRequestCallback adRequestCallback = this.adRequestCallback;
        if (adRequestCallback != null) {
            // Fires at most once per request, passing the URL the script supplied as fallback and
            // success false.
            adRequestCallback.onRequestFinished(new StreamResult(this.fallbackUrl, false));
            this.adRequestCallback = null;
        }
    }

    @Override // com.google.ads.interactivemedia.v3.api.AdEvent.AdEventListener
    public final void onAdEvent(AdEvent adEvent) {
        // Read before the switch, so the tracker gets progress as of this event.
        VideoProgressUpdate contentProgress = this.displayContainer.getVideoStreamPlayer().getContentProgress();
        switch (adEvent.getType()) {
            case AD_BREAK_STARTED:
                this.inAdBreak = true;
                break;
            case AD_BREAK_ENDED:
                this.inAdBreak = false;
                break;
            default:
                break;
        }
        this.adTracker.dispatchAdEvent(adEvent, contentProgress, this.streamManager);
        if (adEvent.getType() == AdEvent.AdEventType.CUEPOINTS_CHANGED && this.playerBridge != null) {
            List<CuePoint> cuePoints = this.streamManager.getCuePoints();
            if (cuePoints != null) {
                List<Cue> arrayList = new ArrayList<>();
                for (int i = 0; i < cuePoints.size(); i++) {
                    CuePoint cuePoint = cuePoints.get(i);
                    // Cue points starting at exactly 0.0 are skipped. Starts of 0.0, 120.5 and
                    // 300.0 give the cues "120.5" and "300.0".
                    if ((cuePoint.getStartTime() == 0.0d) ^ true) {
                        arrayList.add(CuePointFactory.create(String.valueOf(cuePoint.getStartTime())));
                    }
                }
                // All cues except those at 0.0 are sent in a single call.
                this.playerBridge.setCuePoints(arrayList);
            }
        }
    }

    @Override // com.google.ads.interactivemedia.v3.api.AdsLoader.AdsLoadedListener
    public final void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        this.streamManager = adsManagerLoadedEvent.getStreamManager();
        this.streamManager.addAdErrorListener(this);
        this.streamManager.addAdEventListener(this);
        // Listeners are attached first, so events and errors from init onward reach onAdEvent and
        // onAdError.
        this.streamManager.init();
    }

    public final void subscribe() {
        // Registers for playlist item and first frame events; unsubscribe removes the same pair.
        this.playlistEventRegistry.register(PlaylistEvent.PLAYLIST_ITEM, this);
        this.playbackEventRegistry.register(PlaybackEvent.FIRST_FRAME, this);
    }

    public final void unsubscribe() {
        this.playlistEventRegistry.unregister(PlaylistEvent.PLAYLIST_ITEM, this);
        this.playbackEventRegistry.unregister(PlaybackEvent.FIRST_FRAME, this);
    }

    final void createAdsLoader() {
        // Each call builds new settings, a new display container and a new loader, replacing the
        // previous ones. Listeners must be attached to the new loader separately, as requestAds
        // does.
        ImaSdkSettings imaSdkSettings = ImaSdkFactory.getInstance().createImaSdkSettings();
        imaSdkSettings.setPlayerType("DAISamplePlayer");
        this.displayContainer = this.imaSdkFactory.createStreamDisplayContainer();
        this.displayContainer.setVideoStreamPlayer(this.videoStreamPlayer);
        this.displayContainer.setAdContainer(this.adContainer);
        List<View> list = this.overlayViews;
        if (list != null) {
            Iterator<View> it = list.iterator();
            while (it.hasNext()) {
                this.displayContainer.registerVideoControlsOverlay(it.next());
            }
        }
        this.adsLoader = this.imaSdkFactory.createAdsLoader(this.context, imaSdkSettings, this.displayContainer);
    }

    @Override // app.events.IndexedItemListener
    public final void onIndexedItemEvent(IndexedItemEvent playlistItemEvent) {
    }

    @Override // app.events.IndexChangeListener
    public final void onDoubleEvent(DoubleEvent firstFrameEvent) {
    }
}
