package com.velsalin.fireworklibrary;

import static com.velsalin.fireworklibrary.FeedLoadTest.server;
import static com.velsalin.fireworklibrary.FeedLoadTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ads2.AdManager;
import app.ads2.model.AdType;

import com.google.android.gms.ads.rewarded.RewardItem;

import com.velsalin.fireworklibrary.model.AdModel;
import com.velsalin.fireworklibrary.model.PlaybackEvents;
import com.velsalin.fireworklibrary.model.VideoItem;
import com.velsalin.fireworklibrary.model.VideoListState;
import com.velsalin.fireworklibrary.views.FwVideoPlayerFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import fwapi.FwApiServer;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * What a feed's player (its EmbedInstance) reports and places for a video of the discover feed,
 * against the back-end stand-in: the call-to-action track URL, the displayed-video pixel and a
 * visitor event are posted with their bodies; the interstitial of the app's ad settings comes at
 * the page the settings give; a video's page shares the video and opens its call to action, both
 * reported.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEventsTest {

    @Test
    public void aVideosTrackPixelAndVisitorEventsAreSentWithTheirBodies() throws Exception {
        FeedLoadTest.startSdk();
        VideoItem video = firstVideo();
        EmbedInstance player = FwSDK.INSTANCE.getPlayer(7101);

        player.sendPlayerTrack(video.getId(), video.getTrackUrl());
        player.reportVideoDisplayed(video);
        player.rotateRevealVideo(video, 90);

        assertEquals(server.baseUrl() + "track/v101", video.getTrackUrl());
        JSONObject track = new JSONObject(posted("/track/v101", player));
        assertEquals("v101", track.getString("video_id"));
        // the pixel URL follows FireworkSettings.baseUrl: the server's root
        JSONObject pixel = new JSONObject(posted("/", player));
        assertEquals("v101", pixel.getString("video_id"));
        assertEquals("demo-client", pixel.getString("oauth_app_uid"));
        waitUntil("visitor event", () -> !server.requests("GET", "/trk/engagement:rotate_reveal_video").isEmpty());
        FwApiServer.Request event = server.requests("GET", "/trk/engagement:rotate_reveal_video").get(0);
        assertEquals(player.getEmbedInstanceId(), event.params.get("embed_instance_id"));
        assertEquals(90, new JSONObject(event.params.get("event_properties")).getInt("degree"));
    }

    @Test
    public void theInterstitialComesAtTheOffsetAndThenAfterTheIntervalOfTheAdSettings() throws Exception {
        FeedLoadTest.startSdk();
        waitUntil("app ad settings loaded", () -> FwSDK.INSTANCE.getAdLoader() != null);
        // app settings: initial_offset 3 and ad_video_interval 6, both counted two back for interstitials
        Ad interstitial = FwSDK.INSTANCE.getAdLoader().getAds().get("interstitial");
        assertEquals(1, interstitial.getInitialOffset());
        assertEquals(4, interstitial.getVideoInterval());
        EmbedInstance player = FwSDK.INSTANCE.getPlayer(7102);
        List<AdModel> ads = new ArrayList<>();
        // as the player screen does: it listens to the feed's ads and advances on each page shown
        player.getFeedFlow().subscribe(ads::add);

        player.advanceAd();
        assertTrue("ad requested at the first page", player.isAdInProgress());
        waitUntil("ad delivered", () -> !ads.isEmpty());
        assertSame(AdType.IMA_AD, ads.get(0).getAdType());
        // the IMA page plays the current ad's file URL: the placement's tag
        assertEquals(server.baseUrl() + "vast/tag-1.xml", FwSDK.INSTANCE.getCurrentAd().getFileUrl());

        // the ad page, once shown, starts the count again
        player.setPlacementIndex(0);
        for (int page = 1; page < 4; page++) {
            player.advanceAd();
            assertFalse("no ad at page " + page + " after the ad", player.isAdInProgress());
        }
        player.advanceAd();
        assertTrue("next ad after the interval", player.isAdInProgress());
    }

    @Test
    public void aVideoPageSharesTheVideoAndOpensItsCallToActionReportingBoth() throws Exception {
        FeedLoadTest.startSdk();
        VideoItem video = firstVideo();
        EmbedInstance player = FwSDK.INSTANCE.getPlayer(7103);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the page as the player screen's pager makes it
        FwVideoPlayerFragment page = new FwVideoPlayerFragment();
        page.bind(video, 0, player);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // the share button (the binding's share slot, shown while sharing is enabled)
        page.getBinding().menuButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(server.baseUrl() + "v/v101", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("embed_player", new JSONObject(posted("/api/videos/v101/engagements", player)).getString("app_context_type"));
        waitUntil("share event", () -> !server.requests("GET", "/trk/engagement:click_share_video").isEmpty());

        page.requireView().findViewById(ResourceIds.cta).performClick();
        waitUntil("CTA event", () -> !server.requests("GET", "/trk/engagement:click_cta").isEmpty());
        JSONObject properties = new JSONObject(server.requests("GET", "/trk/engagement:click_cta").get(0).params.get("event_properties"));
        assertEquals(server.baseUrl() + "story/101", properties.getString("action_url"));
        Fragment ctaPage = page.getChildFragmentManager().findFragmentByTag("cta:" + video.getActionUrl());
        assertNotNull("CTA page open", ctaPage);
        WebView web = ctaPage.requireView().findViewById(ResourceIds.webview);
        assertEquals(video.getActionUrl(), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aRewardedAdWatchedToItsEndReportsItsCompletionWhenDismissed() throws Exception {
        FeedLoadTest.startSdk();
        List<Integer> completed = new ArrayList<>();
        // as the ad page does: it listens for the rewarded ad's completion
        PlaybackEvents.INSTANCE.getRewardedAdCompletedEvents().subscribe(completed::add);
        FwSDK.INSTANCE.loadRewardedAd("rewarded-unit", null);

        // the ad SDK's answers for an ad watched to its end: the reward, then the dismissal
        AdManager.INSTANCE.getRewardedCallback().onUserEarnedReward(new RewardItem() {
            @Override
            public String getType() {
                return "coins";
            }

            @Override
            public int getAmount() {
                return 5;
            }
        });
        AdManager.INSTANCE.getRewardedCallback().onRewardedAdClosed();
        assertEquals(1, completed.size());
    }

    static VideoItem firstVideo() throws InterruptedException {
        VideoListState page = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> new FeedQuery().fetchFeedPage(1, continuation));
        VideoItem video = ((VideoListState.Videos) page).getVideos().get(0);
        assertEquals("v101", video.getId());
        return video;
    }

    /** The body of the first POST of this player to exactly this path, once it came. */
    static String posted(String path, EmbedInstance player) throws InterruptedException {
        List<String> bodies = new ArrayList<>();
        waitUntil("POST " + path, () -> {
            for (FwApiServer.Request request : server.requests("POST", path)) {
                if (request.path.equals(path) && request.body.contains(player.getEmbedInstanceId())) {
                    bodies.add(request.body);
                }
            }
            return !bodies.isEmpty();
        });
        return bodies.get(0);
    }
}
