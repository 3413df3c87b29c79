/*
 * Drives the DAI plugin's stream request from the page's side and then plays the SDK's part by
 * hand. The test asks the bridge for a stream, hands its controller a loaded stream manager with
 * two cue points and fixed progress, loads a stitched URL through the controller's stream player,
 * and feeds it one ad break's events in the order the SDK sends them. The assertions read back
 * what reached the page: the scripts the player recorded and the ad events the page saw. The
 * controller is read only after the request has been idled, and the events are fed only once the
 * stream is loaded.
 */
package com.longtailvideo.jwplayer.ima.dai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType;
import com.google.ads.interactivemedia.v3.api.AdProgressInfo;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.CuePoint;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.jwplayer.ima.AdsTestPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * The DAI plugin of a player made by PlayerSetup: the page's script requests a VOD stream through
 * "DaiNativePlugin", which goes to the real IMA SDK's loader. The SDK asks Google's stream server
 * and decides the ads in its own JavaScript, which Robolectric doesn't run, so it never answers
 * here: the test answers for it at its public interfaces (the stream manager loaded, the stitched
 * stream handed to the plugin's stream player, the events of one ad break) and checks what the
 * plugin tells the page.
 */
@RunWith(RobolectricTestRunner.class)
public class DaiStreamTest {
    /**
     * Assigned inside the test rather than in a setup method; the after-method destroys whichever
     * player the test built.
     */
    private AdsTestPlayer player;

    @After
    public void destroyActivity() throws InterruptedException {
        player.destroy();
    }

    @Test
    public void aStreamRequestGivesThePageTheStitchedStreamItsCuesAndAdEvents() throws Exception {
        player = new AdsTestPlayer();
        DaiJsBridge dai = (DaiJsBridge) player.plugin("DaiNativePlugin");
        // The bridge is initialised and its queued work is let run before any stream is asked for.
        dai.init();
        AdsTestPlayer.idle();
        // The request is a JSON string with a CMS id, a video id and an API key; the second
        // argument is the URL handed over as the fallback.
        dai.requestStream("{\"cmsId\":\"2528370\",\"videoId\":\"tears-of-steel\",\"apiKey\":\"k\"}",
                "http://127.0.0.1/fallback.m3u8");
        AdsTestPlayer.idle();
        // Read only after the request has been idled, so it is the controller that this request
        // produced.
        StreamAdController controller = dai.adController;

        // The stream manager answers two cue points, starting at 0 and at 60 and each 15 s long,
        // and progress of 5 s into a 10 s ad.
        StreamManager manager = player.sdk(StreamManager.class,
                "getCuePoints", Arrays.asList(cue(0), cue(60)),
                "getAdProgressInfo", player.sdk(AdProgressInfo.class, "getCurrentTime", 5.0, "getDuration", 10.0));
        controller.onAdsManagerLoaded(player.sdk(AdsManagerLoadedEvent.class, "getStreamManager", manager));
        // sdkCalls records each SDK call as "Interface.method", so this checks that the controller
        // initialised the manager it was handed.
        assertTrue(player.sdkCalls.toString(), player.sdkCalls.contains("StreamManager.init"));
        // An empty subtitle list; the page must then get finishedDaiRequest with the stitched URL,
        // its slashes JSON-escaped as "\/", and true.
        controller.videoStreamPlayer.loadUrl("http://127.0.0.1/stitched.m3u8", Collections.emptyList());
        AdsTestPlayer.idle();
        assertTrue(player.scripts.toString(), player.scripts.contains(
                "playerInstance.plugins.daiPluginSdk.finishedDaiRequest(\"http:\\/\\/127.0.0.1\\/stitched.m3u8\", true);"));

        // The cues are announced first; AD_BREAK_STARTED must then set inAdBreak before the ad
        // itself starts.
        controller.onAdEvent(event(AdEventType.CUEPOINTS_CHANGED));
        controller.onAdEvent(event(AdEventType.AD_BREAK_STARTED));
        assertTrue("in the ad break", controller.inAdBreak);
        controller.onAdEvent(event(AdEventType.STARTED));
        controller.onAdEvent(event(AdEventType.AD_PROGRESS));
        controller.onAdEvent(event(AdEventType.AD_BREAK_ENDED));
        AdsTestPlayer.idle();

        // The setCues script must carry 60.0, while the cue at 0 must not show up as the quoted
        // "0.0".
        assertTrue(player.scripts.toString(), player.scripts.stream().anyMatch(s ->
                s.startsWith("playerInstance.setCues(") && s.contains("60.0") && !s.contains("\"0.0\"")));
        // Five SDK events give six page events: STARTED alone gives adStarted, adImpression and
        // adPlay, in that order.
        assertEquals(Arrays.asList("adBreakStart", "adStarted", "adImpression", "adPlay", "adTime", "adBreakEnd"),
                player.pageAdEvents());
        String time = player.pageEvent("adTime");
        // The position is taken from the progress info's current time: getCurrentTime 5.0 shows up
        // as "position":5.
        assertTrue(time, time.contains("\"client\":\"IMA_DAI\"") && time.contains("\"position\":5"));
        assertFalse("the break is over", controller.inAdBreak);
    }

    /**
     * Builds a cue 15 s long, so cue(60) runs from 60 to 75.
     */
    private CuePoint cue(double start) {
        return player.sdk(CuePoint.class, "getStartTime", start, "getEndTime", start + 15);
    }

    /**
     * An event whose only answer is its type.
     */
    private AdEvent event(AdEventType type) {
        return player.sdk(AdEvent.class, "getType", type);
    }
}
