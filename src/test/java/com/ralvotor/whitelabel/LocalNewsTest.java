/*
 * Checks local news: home is opened and closed, then LocationFilterActivity is started with a
 * location, the way home starts it. Once both city lists are filled from the news API, Pune is
 * picked and confirmed from the menu. LocationNewsActivity must then show Pune's stories and none
 * of another city's.
 */
package com.ralvotor.whitelabel;

import static com.ralvotor.whitelabel.ScreenSteps.findText;
import static com.ralvotor.whitelabel.ScreenSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.localNews.LocationFilterActivity;
import com.ralvotor.whitelabel.localNews.LocationNewsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Local news: the city picker (opened as the home screen opens it, with the reader's location)
 * lists popular and nearby cities from the news API; the chosen city is saved and its news shown.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalNewsTest extends AppProcessTest {

    @Before
    public void setUp() throws Exception {
        ScreenSteps.prepare(server);
    }

    @Test
    public void aPickedCityShowsItsNews() throws Exception {
        // Home is opened once, so the app reaches the state it is in when home launches the
        // picker. It is finished straight away.
        ScreenSteps.openHome(app).finish();
        // src and isLatLongAvail are true, and the coordinates are passed as strings.
        Intent pick = new Intent(app, LocationFilterActivity.class).putExtra("src", true)
                .putExtra("isLatLongAvail", true).putExtra("lat", "18.52").putExtra("long", "73.85");
        LocationFilterActivity filter = Robolectric.buildActivity(LocationFilterActivity.class, pick).setup().get();
        RecyclerView popular = filter.findViewById(R.id.recyPopularCities);
        RecyclerView nearby = filter.findViewById(R.id.recyRecommendedNews);
        // Each list is filled asynchronously with three cities from the server.
        waitUntil("popular and nearby cities", () -> popular.getAdapter().getItemCount() == 3
                && nearby.getAdapter().getItemCount() == 3 && findText(popular, "Pune") != null);
        assertNotNull(findText(nearby, "Nashik"));

        ((View) findText(popular, "Pune").getParent()).performClick();
        waitUntil("Pune is selected", () -> findText(filter.findViewById(R.id.recySelected), "Pune") != null);
        // Menu.FIRST + 1 is item id 2, which confirms the selection and starts the news screen.
        shadowOf(filter).clickMenuItem(Menu.FIRST + 1);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LocationNewsActivity.class.getName(), next.getComponent().getClassName());
        LocationNewsActivity news = Robolectric.buildActivity(LocationNewsActivity.class, next).setup().get();
        View screen = news.getWindow().getDecorView();
        waitUntil("Pune's stories", () -> findText(screen, "Pune ring road work begins") != null
                && findText(screen, "Pune market reopens after repairs") != null);
        // A Nagpur story proves that the list is filtered to the chosen city.
        assertEquals(null, findText(screen, "Nagpur zoo welcomes two tigers"));
    }
}
