/*
 * Every test starts from showChannelFeed: it builds the home-row layout in a Robolectric
 * FragmentActivity, gives its VideoFeedView the channel "ch-news" and waits for the list to show
 * two items. The first test reads their captions and checks that a tap starts PlaybackActivity
 * with the tapped position. The other two build that PlaybackActivity from the recorded intent,
 * then search its view tree for the FireworkExoPlayer whose source URL is a given video's media
 * file, polling until it plays. Playback is judged only through the ExoPlayer that view exposes,
 * and the server's request log confirms the media file was fetched.
 */
package com.velsalin.fireworklibrary;

import static com.velsalin.fireworklibrary.FeedLoadTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.disha.thedishaapp.R;
import com.squareup.picasso.PicassoProvider;
import com.velsalin.fireworklibrary.views.FireworkViewPager;
import com.velsalin.fireworklibrary.views.VideoFeedView;
import com.velsalin.fireworkplayer.FireworkExoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The short-video feed view in the news app's home row (custom_firework_layout), given a channel
 * as the app's FeedAdapter does: once on screen it shows the channel's videos of
 * stubs/fwapi/data/videos.json, and a tap on one opens the player screen, which plays that video
 * (the stand-in's tiny MP4) in its ExoPlayer; paging the player's pager to the next video plays
 * that one and stops the one before.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFeedViewTest {

    @Test
    public void aChannelFeedShowsItsVideosAndATapOpensThePlayer() throws Exception {
        // The tap's intent is recorded on this activity, and it is read back through its shadow.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = showChannelFeed(activity);
        // caption joins each item's visible TextViews with "|", so an item with one visible text
        // gives just that text.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Morning headlines", caption(list.getChildAt(0)));
        assertEquals("Market close", caption(list.getChildAt(1)));

        // Position 1 must come back under the "poisition" extra; the -1 default appears only when
        // that extra is missing.
        list.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PlaybackActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("poisition", -1));
    }

    @Test
    public void aVideoTappedInTheFeedPlaysInThePlayerScreen() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        showChannelFeed(activity).getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Robolectric does not start the recorded activity, so the test builds PlaybackActivity
        // from that intent itself and runs it to resumed.
        PlaybackActivity playback = Robolectric.buildActivity(PlaybackActivity.class, started).setup().get();

        // v102 is the second item, which matches the tap on child 1.
        String url = FeedLoadTest.server.baseUrl() + "media/v102.mp4";
        // The view tree is searched again on every poll, because the matching player may not exist
        // yet at the first check.
        waitUntil("the tapped video plays", () -> {
            FireworkExoPlayer player = playerOf(playback.getWindow().getDecorView(), url);
            return player != null && player.getExoPlayer() != null && player.getExoPlayer().isPlaying();
        });
        // The server log shows the MP4 was actually requested, not just that the player reports
        // playing.
        assertFalse(FeedLoadTest.server.requests("GET", "/media/v102.mp4").isEmpty());
    }

    @Test
    public void pagingToTheNextVideoPlaysItAndStopsThePreviousOne() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // This time the first item is tapped, so v101 plays first and v102 is the page after it.
        showChannelFeed(activity).getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        PlaybackActivity playback = Robolectric.buildActivity(PlaybackActivity.class, started).setup().get();
        View screen = playback.getWindow().getDecorView();
        String first = FeedLoadTest.server.baseUrl() + "media/v101.mp4";
        String next = FeedLoadTest.server.baseUrl() + "media/v102.mp4";
        waitUntil("the tapped video plays", () -> isPlaying(playerOf(screen, first)));

        // the reader swipes up: the player's pager moves to the next video
        FireworkViewPager pager = screen.findViewById(R.id.view_pager);
        // A smooth scroll, as a swipe would make; the wait below covers both the scroll and the
        // switch to the next player.
        pager.setCurrentItem(1, true);
        waitUntil("the next video plays", () -> isPlaying(playerOf(screen, next)));
        // The previous page's player must still be in the view tree, but it must no longer be
        // playing.
        FireworkExoPlayer previous = playerOf(screen, first);
        assertNotNull("the previous page stays beside the new one", previous);
        assertFalse(isPlaying(previous));
    }

    /**
     * A null at either level counts as not playing, so this can be polled before the view or its
     * ExoPlayer exists.
     */
    private static boolean isPlaying(FireworkExoPlayer player) {
        return player != null && player.getExoPlayer() != null && player.getExoPlayer().isPlaying();
    }

    /** The feed view in the app's home-row layout, given a channel as FeedAdapter does, once it shows its videos. */
    private static RecyclerView showChannelFeed(FragmentActivity activity) throws Exception {
        FeedLoadTest.startSdk();
        // the device creates the manifest's providers at process start; Robolectric leaves it to the test
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Inflated without a parent; setContentView below attaches it after the channel has been
        // set.
        View row = LayoutInflater.from(activity).inflate(R.layout.custom_firework_layout, null);
        VideoFeedView feedView = row.findViewById(R.id.fireworkView);
        feedView.setChannel("ch-news");
        activity.setContentView(row);

        RecyclerView list = feedView.findViewById(ResourceIds.recycler_view);
        // The adapter is checked first, then exactly two child views: the two videos of ch-news.
        waitUntil("feed items shown", () -> list.getAdapter() != null && list.getChildCount() == 2);
        return list;
    }

    /**
     * Depth-first search: a view matches when it is a FireworkExoPlayer whose getSrcUrl equals
     * url; otherwise the children of a ViewGroup are searched in order and the first match wins.
     * Returns null when nothing matches, which the callers treat as not playing yet.
     */
    private static FireworkExoPlayer playerOf(View view, String url) {
        if (view instanceof FireworkExoPlayer && url.equals(((FireworkExoPlayer) view).getSrcUrl())) {
            return (FireworkExoPlayer) view;
        }
        // The instanceof test sits in the loop condition, so a view that is not a ViewGroup skips
        // the loop and gives null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            FireworkExoPlayer found = playerOf(((ViewGroup) view).getChildAt(i), url);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Only direct children of the item are read, so text nested deeper is left out, and TextViews
     * that are gone or invisible are skipped. The cast throws if an item's root is not a
     * ViewGroup.
     */
    private static String caption(View item) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) item).getChildCount(); i++) {
            View child = ((ViewGroup) item).getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                texts.add(((TextView) child).getText().toString());
            }
        }
        return String.join("|", texts);
    }
}
