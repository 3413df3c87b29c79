/*
 * Checks that a good news story the reader rejects is gone when the good news screen opens again,
 * using the app and server inherited from AppProcessTest. openGoodNews taps the drawer entry,
 * builds GoodNewsActivity from the recorded intent and waits until the pager has items and a
 * resumed card; card finds that resumed fragment as the one on screen. The test counts the cards,
 * marks the first one, closes the screen and opens it again from the same home.
 */
package com.ralvotor.whitelabel;

import static com.ralvotor.whitelabel.ScreenSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.GoodNews.view.GoodNewsActivity;
import com.ralvotor.whitelabel.GoodNews.view.GoodNewsCardFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Good news: the home screen's drawer opens the good news cards; a story the reader marks as "not
 * good news" is reported to the news API and left out the next time the cards open.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodNewsTest extends AppProcessTest {

    @Before
    public void setUp() throws Exception {
        ScreenSteps.prepare(server);
    }

    private GoodNewsActivity openGoodNews(MainActivityNewDesign home) throws Exception {
        ScreenSteps.tapDrawerEntry(home, "Good News");
        // The drawer tap only records the intent; Robolectric does not start the activity, so it
        // is built here from that intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodNewsActivity.class.getName(), intent.getComponent().getClassName());
        GoodNewsActivity goodNews = Robolectric.buildActivity(GoodNewsActivity.class, intent).setup().get();
        ViewPager2 pager = goodNews.findViewById(R.id.goodNewsPager);
        // An adapter with items is not enough; a resumed card must exist before its story can be
        // read.
        waitUntil("the good news cards", () -> pager.getAdapter() != null && pager.getAdapter().getItemCount() > 0
                && card(goodNews) != null);
        return goodNews;
    }

    private static GoodNewsCardFragment card(GoodNewsActivity goodNews) {
        for (Fragment f : goodNews.getSupportFragmentManager().getFragments()) {
            // The pager's off-screen pages are not resumed, so the resumed card is the one
            // showing.
            if (f instanceof GoodNewsCardFragment && f.isResumed()) {
                return (GoodNewsCardFragment) f;
            }
        }
        return null;
    }

    @Test
    public void aStoryMarkedNotGoodNewsIsLeftOut() throws Exception {
        MainActivityNewDesign home = ScreenSteps.openHome(app);
        GoodNewsActivity goodNews = openGoodNews(home);
        GoodNewsCardFragment first = card(goodNews);
        assertEquals("Monsoon reaches the coast two days early", first.story.title);
        // The count before marking, compared after reopening.
        int shown = ((ViewPager2) goodNews.findViewById(R.id.goodNewsPager)).getAdapter().getItemCount();

        first.getView().findViewById(R.id.notGoodNewsTv).performClick();
        // Finishing makes the second open build a new activity, which loads the cards again from
        // the server.
        goodNews.finish();

        GoodNewsActivity again = openGoodNews(home);
        // One card fewer, and the story that was second now comes first.
        assertEquals(shown - 1, ((ViewPager2) again.findViewById(R.id.goodNewsPager)).getAdapter().getItemCount());
        assertFalse(card(again).story.title.equals("Monsoon reaches the coast two days early"));
        assertEquals("City council approves new bus routes", card(again).story.title);
    }
}
