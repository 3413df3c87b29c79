/*
 * Checks that the "advertising" section of the setup config is read into the config and written
 * back out, in both of its shapes. Each test parses a config and inspects the object returned by
 * getCaptions. It then writes the config with toJson and parses the written section again, so the
 * reader and the writer must agree on every key the test sets. A schedule given as a list yields a
 * VastAdPod of breaks, and a schedule given as one string yields a VastAdTag.
 */
package com.jwplayer.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ads.AdBreak;
import app.ads.AdClient;
import app.ads.Linearity;
import app.ads.model.VastAdPod;
import app.ads.model.VastAdTag;
import app.ui.config.PlayerConfig;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The setup config's "advertising" section: a VAST schedule of breaks, or one VMAP URL. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingConfigJsonTest {
    /**
     * Leaves the outer object open after "advertising". Each test appends the section's value and
     * then one closing brace, as in FILE + out + "}".
     */
    private static final String FILE = "{\"file\":\"http://127.0.0.1/a.mp4\",\"advertising\":";

    @Test
    public void aVastScheduleGivesItsBreaksInOrderAndSurvivesARoundTrip() throws Exception {
        PlayerConfigJson json = PlayerConfigJsonFactory.create();
        // The three breaks cover the forms a tag can take: a single string, an array of two
        // strings, and a string nested inside an "ad" object. The custParams on the last break are
        // read into its extras.
        PlayerConfig config = json.parse(FILE + "{\"client\":\"vast\",\"skipoffset\":5,\"schedule\":["
                + "{\"offset\":\"pre\",\"tag\":\"http://127.0.0.1/pre.xml\"},"
                + "{\"offset\":\"00:00:10.000\",\"tag\":[\"http://127.0.0.1/m1.xml\",\"http://127.0.0.1/m2.xml\"],"
                + "\"type\":\"nonlinear\"},"
                + "{\"offset\":\"post\",\"ad\":{\"tag\":\"http://127.0.0.1/post.xml\"},\"custParams\":{\"k\":\"v\"}}]}}");

        VastAdPod pod = (VastAdPod) config.getCaptions();
        assertEquals(AdClient.VAST, pod.getAdType());
        assertEquals(Integer.valueOf(5), pod.getSkipOffset());
        List<AdBreak> breaks = pod.getAds();
        assertEquals(Arrays.asList("pre", "00:00:10.000", "post"),
                Arrays.asList(breaks.get(0).getPosition(), breaks.get(1).getPosition(), breaks.get(2).getPosition()));
        assertEquals(Arrays.asList("http://127.0.0.1/pre.xml"), breaks.get(0).getCategories());
        assertEquals(2, breaks.get(1).getCategories().size());
        // "type":"nonlinear" selects Linearity.NONLINEAR, and the writer is expected to emit the
        // same lower-case word for the break at index 1 of the schedule.
        assertEquals(Linearity.NONLINEAR, breaks.get(1).getLinearity());
        assertEquals(Arrays.asList("http://127.0.0.1/post.xml"), breaks.get(2).getCategories());
        assertEquals("v", breaks.get(2).getExtras().get("k"));

        JSONObject out = json.toJson(config).getJSONObject("advertising");
        assertEquals("vast", out.getString("client"));
        assertEquals("nonlinear", out.getJSONArray("schedule").getJSONObject(1).getString("type"));
        // Reparsing the written section must give breaks equal to the originals and in the same
        // order, so any field the writer drops or renames fails here.
        VastAdPod again = (VastAdPod) json.parse(FILE + out + "}").getCaptions();
        assertEquals(breaks, again.getAds());
        assertEquals(Integer.valueOf(5), again.getSkipOffset());
    }

    @Test
    public void aVmapUrlIsOneTagAndIsWrittenBackAsTheSchedule() throws Exception {
        PlayerConfigJson json = PlayerConfigJsonFactory.create();
        PlayerConfig config = json.parse(FILE
                + "{\"client\":\"vast\",\"schedule\":\"http://127.0.0.1/vmap.xml\",\"adpodmessage\":\"Ad __AD_POD_CURRENT__\"}}");

        // A string schedule is taken as one VMAP URL, so the cast is to VastAdTag rather than
        // VastAdPod. The adpodmessage value is read into getAdTagUri.
        VastAdTag tag = (VastAdTag) config.getCaptions();
        assertEquals("http://127.0.0.1/vmap.xml", tag.getTagUri());
        assertEquals("Ad __AD_POD_CURRENT__", tag.getAdTagUri());

        JSONObject out = json.toJson(config).getJSONObject("advertising");
        assertEquals("http://127.0.0.1/vmap.xml", out.getString("schedule"));
        VastAdTag again = (VastAdTag) json.parse(FILE + out + "}").getCaptions();
        assertTrue(again.getTagUri().endsWith("/vmap.xml"));
        assertEquals(tag.getAdTagUri(), again.getAdTagUri());
    }
}
