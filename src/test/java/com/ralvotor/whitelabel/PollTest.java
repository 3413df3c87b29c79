/*
 * Checks polls: PollsActivity is opened either with a list of polls, the way a feed card opens it,
 * or from the drawer's Polls entry. The tests read option rows of the ViewPager's current
 * PollFragment. A share only counts once its TextView is VISIBLE. Clicking the first option must
 * reveal the server's counts as 60% and 20%.
 */
package com.ralvotor.whitelabel;

import static com.ralvotor.whitelabel.ScreenSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.polls.Poll;
import com.ralvotor.whitelabel.polls.PollFragment;
import com.ralvotor.whitelabel.polls.PollsActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * Polls: a feed's polls card opens the polls (screen "home"); a poll whose results show after
 * voting shows no counts until the reader answers, then the counts from the news API. The menu's
 * entry opens the polls of the stories that carry them.
 */
@RunWith(RobolectricTestRunner.class)
public class PollTest extends AppProcessTest {

    @Before
    public void setUp() throws Exception {
        ScreenSteps.prepare(server);
    }

    /**
     * The current page is the PollFragment whose user-visible hint is set and whose view exists.
     * The result is null until the row at that adapter position has been laid out.
     */
    private static View optionRow(PollsActivity activity, int position) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PollFragment && f.getView() != null && f.getUserVisibleHint()) {
                RecyclerView list = f.getView().findViewById(R.id.optionsRV);
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
                return holder == null ? null : holder.itemView;
            }
        }
        return null;
    }

    /** The share an option row shows, or null while it shows none. */
    private static String percent(PollsActivity activity, int position) {
        View row = optionRow(activity, position);
        TextView view = row == null ? null : row.findViewById(R.id.pollOptionPercentTV);
        // Returns null when the row or its view is missing, or when the view is not VISIBLE.
        // "Shows none" therefore includes a hidden view that holds text.
        return view == null || view.getVisibility() != View.VISIBLE ? null : view.getText().toString();
    }

    @Test
    public void anAnsweredPollShowsItsResult() throws Exception {
        ScreenSteps.openHome(app);
        // the polls a story carries, as the polls card hands them over
        JSONArray data = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/newsapi/data/polls.json")), StandardCharsets.UTF_8));
        ArrayList<Poll> polls = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            polls.add(new Poll(data.getJSONObject(i)));
        }
        Intent intent = new Intent(app, PollsActivity.class).putExtra("screen", "home").putExtra("polls", polls);
        ActivityController<PollsActivity> screen = Robolectric.buildActivity(PollsActivity.class, intent).setup();
        PollsActivity activity = screen.get();
        // Waiting for row 2 means the first three option rows are laid out.
        waitUntil("the first poll's options", () -> optionRow(activity, 2) != null);
        // No share is shown before the reader has answered.
        assertEquals(null, percent(activity, 0));

        optionRow(activity, 0).performClick();
        // Both shares must appear, because the counts arrive asynchronously.
        waitUntil("the result counts", () -> percent(activity, 0) != null && percent(activity, 1) != null);
        assertEquals("60%", percent(activity, 0));
        assertEquals("20%", percent(activity, 1));
        // the device is turned: the system makes the screen again with its pages
        screen.recreate();
    }

    @Test
    public void thePollsEntryOfTheMenuPagesThroughThePollsOfTheStoriesThatCarryThem() throws Exception {
        MainActivityNewDesign home = ScreenSteps.openHome(app);
        ScreenSteps.tapDrawerEntry(home, "Polls");
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The drawer starts the polls screen with screen "menu", not "home".
        assertEquals("menu", intent.getStringExtra("screen"));
        PollsActivity activity = Robolectric.buildActivity(PollsActivity.class, intent).setup().get();
        waitUntil("the first poll's options", () -> optionRow(activity, 2) != null);
        // one poll from each of the two poll stories
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pollsPager)).getAdapter().getCount());

        optionRow(activity, 0).performClick();
        waitUntil("the result counts", () -> percent(activity, 0) != null && percent(activity, 1) != null);
        assertEquals("60%", percent(activity, 0));
        assertEquals("20%", percent(activity, 1));
    }
}
