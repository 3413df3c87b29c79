/*
 * Drives the briefs section of the home screen in Robolectric. setUp marks the reader as signed in
 * through the USER_DATA preferences. openBriefs taps the drawer entry and waits for a resumed
 * card, then lets the page's 100 ms rebuild run before the card is used. Tests reach the current
 * card through card, page the vertical pager with setCurrentItem, and check on-screen counts and
 * the data the server records. Config changes restart the server on an edited copy of its data
 * before the home is opened.
 */
package com.ralvotor.whitelabel;

import static com.ralvotor.whitelabel.ScreenSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.disha.thedishaapp.R;
import com.like.LikeButton;
import com.ralvotor.whitelabel.FeedActivities.BriefFragment;
import com.ralvotor.whitelabel.FeedActivities.BriefNewsFragment;
import com.ralvotor.whitelabel.FeedActivities.CommentActivity;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.utilities.VerticalViewPager;
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;

import newsapi.NewsApiServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Briefs: the home screen's drawer opens the category the config draws as briefs; its cards page
 * in 20 at a time, and a signed-in reader's like and dislike reach the news API and change the
 * card's counts; without a sign-in a like opens the sign-up instead.
 */
@RunWith(RobolectricTestRunner.class)
public class BriefsTest extends AppProcessTest {

    @Before
    public void setUp() throws Exception {
        // Readies the home's steps against the running server before the reader's session is
        // stored.
        ScreenSteps.prepare(server);
        // Sets the login flag and session key in USER_DATA, so the app treats the reader as signed
        // in. commit is synchronous, so both values are in place before any screen starts. The
        // review test expects this key, reader-session, to be sent with the review.
        app.getSharedPreferences("USER_DATA", 0).edit().putBoolean("USER_LOGIN_STATE", true)
                .putString("USER_SESSION_KEY", "reader-session").commit();
    }

    /** The card on screen: the pager resumes only its current page. */
    private static BriefNewsFragment card(BriefFragment briefs) {
        // Scans BriefFragment's child fragments and returns the first resumed BriefNewsFragment
        // that has a view. It returns null while none does, so callers poll it.
        for (Fragment f : briefs.getChildFragmentManager().getFragments()) {
            if (f instanceof BriefNewsFragment && f.isResumed() && f.getView() != null) {
                return (BriefNewsFragment) f;
            }
        }
        return null;
    }

    /**
     * Returns a Supplier rather than a fragment: each get looks up the BriefFragment attached at
     * that moment, and card is re-read each time as well, because the rebuild replaces the cards.
     */
    private static Supplier<BriefFragment> openBriefs(MainActivityNewDesign home) throws Exception {
        ScreenSteps.tapDrawerEntry(home, "Briefs");
        Supplier<BriefFragment> briefs = () -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof BriefFragment && f.getView() != null) {
                    return (BriefFragment) f;
                }
            }
            return null;
        };
        // Both parts must hold: the briefs fragment is attached and one of its cards is resumed.
        BooleanSupplier shows = () -> briefs.get() != null && card(briefs.get()) != null;
        waitUntil("the briefs page shows", shows);
        // the page builds its pager again 100 ms after its first load (BriefFragment.refreshAfterLoad),
        // which replaces every card: let that pass before a card is read or tapped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitUntil("the briefs page shows again", shows);
        return briefs;
    }

    @Test
    public void briefsPageAndTakeLikesAndDislikes() throws Exception {
        MainActivityNewDesign home = ScreenSteps.openHome(app);
        Supplier<BriefFragment> briefs = openBriefs(home);
        VerticalViewPager pager = briefs.get().getView().findViewById(R.id.vPager);
        // The first page holds 20 briefs, and the first card shows the first of them.
        waitUntil("the first 20 briefs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 20);
        assertEquals("Metro line opens its first section",
                ((TextView) card(briefs.get()).getView().findViewById(R.id.textView)).getText().toString());

        // Moving to item 17 of 20 must load the next page: the count rises from 20 to 25, five
        // more briefs.
        pager.setCurrentItem(17);
        waitUntil("the next page of briefs", () -> pager.getAdapter().getCount() == 25);

        BriefNewsFragment card = card(briefs.get());
        assertEquals("Book fair returns to the grounds", card.story.title);
        TextView likes = card.getView().findViewById(R.id.tvLikeCount);
        TextView dislikes = card.getView().findViewById(R.id.tvDisLikeCount);
        LikeButton like = card.getView().findViewById(R.id.btnLike);
        LikeButton dislike = card.getView().findViewById(R.id.btnDisLike);
        // Counts change as follows: likes 3, a like makes 4, then a dislike makes dislikes 2 and
        // returns likes to 3. Afterwards only the dislike button stays set, so the two choices
        // exclude each other.
        assertEquals("3", likes.getText().toString());

        like.performClick();
        waitUntil("the like is counted", () -> likes.getText().toString().equals("4"));

        dislike.performClick();
        waitUntil("the dislike is counted", () -> dislikes.getText().toString().equals("2"));
        assertEquals("3", likes.getText().toString());
        assertFalse(like.isLiked());
        assertTrue(dislike.isLiked());
    }

    @Test
    public void aReviewSentFromItsBriefIsStoredAndCounted() throws Exception {
        MainActivityNewDesign home = ScreenSteps.openHome(app);
        Supplier<BriefFragment> briefs = openBriefs(home);
        VerticalViewPager pager = briefs.get().getView().findViewById(R.id.vPager);
        waitUntil("the first 20 briefs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 20);
        pager.setCurrentItem(17);
        waitUntil("the next page of briefs", () -> pager.getAdapter().getCount() == 25);
        // Item 24 is the last of the 25 loaded. Its card is polled by post id 6025, since the
        // pager settles on it asynchronously.
        pager.setCurrentItem(24);
        waitUntil("the film review's card", () -> card(briefs.get()) != null && "6025".equals(card(briefs.get()).story.postId));
        View view = card(briefs.get()).getView();
        TextView reviews = view.findViewById(R.id.tvCommentCount);
        assertEquals("3", reviews.getText().toString());

        // the card's review button opens the review sheet
        view.findViewById(R.id.llComments).performClick();
        ((RatingBar) view.findViewById(R.id.rating)).setRating(5);
        ((EditText) view.findViewById(R.id.etReview)).setText("Slow but worth it");
        view.findViewById(R.id.btnSubmit).performClick();
        waitUntil("the review is counted", () -> reviews.getText().toString().equals("4"));
        // three reviews at 3 and this 5: 3.5, shown rounded
        assertEquals("4", ((TextView) view.findViewById(R.id.tvRating2)).getText().toString());
        // The server records the form fields of each review sent for a post. The first record for
        // 6025 must carry the rating, the text and the signed-in session key.
        Map<String, String> sent = server.reviewsSent("6025").get(0);
        assertEquals("5", sent.get("rating"));
        assertEquals("Slow but worth it", sent.get("comment_desc"));
        assertEquals("reader-session", sent.get("session_key"));
    }

    @Test
    public void aBriefsCommentsShowItsStoryPage() throws Exception {
        MainActivityNewDesign home = ScreenSteps.openHome(app);
        // card is read right after openBriefs, so it is the first brief on the page.
        BriefNewsFragment card = card(openBriefs(home).get());

        card.getView().findViewById(R.id.llComments).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, next).setup().get();
        // the story's own page (its share_url, served by the news API stand-in) under the header the story screen gives it
        assertEquals("comments", comments.getSupportActionBar().getTitle().toString());
        WebView page = ScreenSteps.find(comments.getWindow().getDecorView(), WebView.class);
        // The loaded address is the server's base URL, then story/, then the card's post id.
        assertEquals(server.baseUrl() + "story/" + card.story.postId, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aLikeWithoutSigningInOpensTheSignUpAndCountsNothing() throws Exception {
        // Clearing USER_DATA undoes setUp's sign-in for this test only.
        app.getSharedPreferences("USER_DATA", 0).edit().clear().commit();
        MainActivityNewDesign home = ScreenSteps.openHome(app);
        BriefNewsFragment card = card(openBriefs(home).get());
        LikeButton like = card.getView().findViewById(R.id.btnLike);

        like.performClick();
        // Each poll removes one intent from the queue, so starts other than the sign-up are
        // skipped until the sign-up screen appears.
        ScreenSteps.waitUntil("the sign-up opens", () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(SsoLoginActivity.class.getName())
                    && "signUp".equals(next.getStringExtra("screen_open"));
        });
        // The like neither stays set nor changes the count, which remains at 3.
        assertFalse(like.isLiked());
        assertEquals("3", ((TextView) card.getView().findViewById(R.id.tvLikeCount)).getText().toString());
    }

    @Test
    public void aBriefSavedToTheGalleryIsSavedWhileShareLinksAreOn() throws Exception {
        // the config turns share links on and offers the save button on brief cards
        Path data = ScreenSteps.copyOfData();
        // Edits a fresh copy of the data. dynamicLinking is turned on, and the first design under
        // otherCategory gets a visible save button with its own toast text.
        Path demo = data.resolve("config/demo.json");
        JSONObject config = new JSONObject(new String(Files.readAllBytes(demo), StandardCharsets.UTF_8));
        config.getJSONObject("platform").getJSONObject("features").put("dynamicLinking", new JSONObject().put("s", 1));
        config.getJSONObject("design").getJSONObject("otherCategory").getJSONArray("designs").getJSONObject(0)
                .getJSONObject("design").getJSONObject("featuredCard").put("isSavedVisible", 1).put("saveMsg", "Saved to gallery");
        Files.write(demo, config.toString().getBytes(StandardCharsets.UTF_8));
        // Restarts the server on the edited copy and points AppConfiguration at it, in the same
        // order AppStartTest.serveConfigWith uses.
        server.stop();
        server = new NewsApiServer(data.toFile()).start();
        AppConfiguration.setApiBase(server.baseUrl());
        // Robolectric then reports the storage-write permission as granted to the app's permission
        // checks.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivityNewDesign home = ScreenSteps.openHome(app);
        BriefNewsFragment card = card(openBriefs(home).get());

        // The download button on the first card is tapped. Success is seen as the save's own toast
        // text rather than a share.
        card.getView().findViewById(R.id.imgBtnDownload).performClick();
        // saved, not shared: the save's toast
        waitUntil("the save is told", () -> "Saved to gallery".equals(ShadowToast.getTextOfLatestToast()));
    }
}
