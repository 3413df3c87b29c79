/*
 * Drives one VMAP preroll through the IMA plugin. The test takes the plugin from the WebView's
 * interfaces and calls init and requestVmap, which create an AdsSession. It then hands that
 * session an AdsManagerLoadedEvent and a sequence of AdEvents built with AdsTestPlayer.sdk.
 * Finally it checks the ad events raised in the page, the fields of adStarted, the controller's
 * ad-break flag and the last script sent.
 */
package com.jwplayer.ima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The IMA plugin of a player made by PlayerSetup: the page's script sets it up and requests a
 * VMAP schedule through "ImaNativePlugin", which goes to the real IMA SDK's loader. The SDK reads
 * the schedule and decides the ads in its own JavaScript, which Robolectric doesn't run, so it
 * never answers here: the test answers for it at its public interfaces, as it does for a preroll
 * (the ads manager loaded, then the ad events of one break), and checks what the plugin does.
 */
@RunWith(RobolectricTestRunner.class)
public class ImaAdBreakTest {
    private AdsTestPlayer player;

    @After
    public void destroyActivity() throws InterruptedException {
        player.destroy();
    }

    @Test
    public void aVmapPrerollRaisesTheAdEventsInThePageAndGivesTheContentBack() throws Exception {
        player = new AdsTestPlayer();
        ImaNativeBridge ima = (ImaNativeBridge) player.plugin("ImaNativePlugin");
        // The idle after each call lets the work the plugin posts to the main thread run before
        // the session is read.
        ima.init(null, null);
        AdsTestPlayer.idle();
        String vmap = "http://127.0.0.1/ads/vmap.xml";
        ima.requestVmap(vmap);
        AdsTestPlayer.idle();
        AdsSession session = ima.adsSession;
        assertNotNull("init made a session with the SDK's ads loader", session);

        AdsManager manager = player.sdk(AdsManager.class);
        // This manager proxy has no configured answers, so every call returns a default. The
        // assertion checks only that the plugin called init on it once it was loaded.
        session.onAdsManagerLoaded(player.sdk(AdsManagerLoadedEvent.class, "getAdsManager", manager));
        assertTrue(player.sdkCalls.toString(), player.sdkCalls.contains("AdsManager.init"));

        // Pod index 0 is what the page later sees as "adposition":"pre".
        AdPodInfo pod = player.sdk(AdPodInfo.class, "getPodIndex", 0, "getAdPosition", 1, "getTotalAds", 1);
        Ad ad = player.sdk(Ad.class, "getAdId", "a1", "getTitle", "Preroll", "isLinear", true,
                "getDuration", 10.0, "getAdPodInfo", pod);
        session.onAdEvent(event(AdEventType.LOADED, ad));
        // The pause request opens the break, so isInAdBreak is already true before the ad starts.
        // The resume request further down closes it.
        session.onAdEvent(event(AdEventType.CONTENT_PAUSE_REQUESTED, null));
        assertTrue("in the ad break", AdsController.instance.isInAdBreak());
        session.onAdEvent(event(AdEventType.STARTED, ad));
        session.onAdEvent(event(AdEventType.COMPLETED, ad));
        session.onAdEvent(event(AdEventType.CONTENT_RESUME_REQUESTED, null));
        AdsTestPlayer.idle();

        // The five SDK events must give exactly these six page events, in this order.
        assertEquals(Arrays.asList("adBreakStart", "adStarted", "adImpression", "adPlay", "adComplete", "adBreakEnd"),
                player.pageAdEvents());
        String started = player.pageEvent("adStarted");
        // The page's JSON writes every slash as \/, so the expected tag URL is escaped the same
        // way before the contains check.
        assertTrue(started, started.contains("\"client\":\"IMA\"") && started.contains("\"adposition\":\"pre\"")
                && started.contains("\"adtitle\":\"Preroll\"") && started.contains("\"tag\":\"" + vmap.replace("/", "\\/") + "\""));
        assertFalse("the break is over", AdsController.instance.isInAdBreak());
        // After adBreakEnd, the last script sent must be the call that releases content playback
        // in the page.
        assertEquals("playerInstance.plugins.imaPluginSdk.unblockContent();",
                player.scripts.get(player.scripts.size() - 1));
    }

    private AdEvent event(AdEventType type, Ad ad) {
        return player.sdk(AdEvent.class, "getType", type, "getAd", ad);
    }
}
