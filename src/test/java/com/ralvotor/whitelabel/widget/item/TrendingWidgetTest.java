/*
 * Creates the trending widget with Robolectric's widget manager and follows it from its default
 * text to stories fetched from the server. `setUp` stores `demo` as the selected language in
 * `ChooseLanguage`'s preferences and waits for the splash to finish, so the config is in place
 * before the provider fetches. The test waits for two signals in order: first the provider's
 * cached JSON in its own preferences, then the redrawn description. It then hosts the view and
 * fires the scheduled alarm to get the list rows.
 */
package com.ralvotor.whitelabel.widget.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ralvotor.whitelabel.ScreenSteps.waitUntil;

import android.app.AlarmManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.AppProcessTest;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;


/** The home-screen widget: trending stories fetched from the news API, the most read on top. */
@RunWith(RobolectricTestRunner.class)
public class TrendingWidgetTest extends AppProcessTest {

    @Before
    public void setUp() throws Exception {
        // `commit` writes synchronously, so the splash started next already reads `demo` as the
        // selected language.
        app.getSharedPreferences(ChooseLanguage.class.getName(), 0).edit().putString("SELECTED_LANGUAGE_KEY", "demo").commit();
        ActivityController<AppConfigSplashScreen> splash =
                Robolectric.buildActivity(AppConfigSplashScreen.class, new Intent(app, AppConfigSplashScreen.class)).setup();
        // The splash finishes itself once the config is loaded; the wait fails with the given text
        // on timeout.
        waitUntil("the config is loaded", () -> splash.get().isFinishing());
    }


    @Test
    public void widgetShowsTheMostReadStoryAfterItsRefresh() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // `createWidget` runs the provider's update for a new id with `widget_layout`; before any
        // fetch the view shows the default text and the title.
        int id = widgets.createWidget(TrendingWidgetProvider.class, R.layout.widget_layout);
        assertEquals(app.getString(R.string.widget_defualt_text), text(widgets.getViewFor(id), R.id.desc));
        assertEquals("Trending now", text(widgets.getViewFor(id), R.id.tvTitle));
        // The provider caches the fetched stories in its own preferences under `cacheKey`; the
        // empty default means nothing has been cached yet.
        waitUntil("the stories are cached", () -> !app.getSharedPreferences(TrendingWidgetProvider.class.getName(), 0)
                .getString(TrendingWidgetProvider.cacheKey, "").isEmpty());
        // the fetched stories are drawn at once, not only on the next refresh
        waitUntil("the widget is redrawn", () -> !app.getString(R.string.widget_defualt_text).equals(text(widgets.getViewFor(id), R.id.desc)));

        // The description must now hold the top story, and its time line must start with its
        // section name and a separator.
        assertEquals("Leaders meet for climate talks", text(widgets.getViewFor(id), R.id.desc));
        assertTrue(text(widgets.getViewFor(id), R.id.tvTime).startsWith("World | "));
        // the other stories are the list's rows, served by WidgetService once a home screen hosts the widget
        new AppWidgetHostView(app).addView(widgets.getViewFor(id));
        // the refresh the provider scheduled
        shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        // The rows are looked up on the current remote view, because each update can replace the
        // view the manager returns.
        ListView rows = widgets.getViewFor(id).findViewById(R.id.words);
        // The adapter is attached asynchronously once the alarm's refresh runs, so it is polled
        // rather than read at once.
        waitUntil("the list is filled", () -> rows.getAdapter() != null);
        // Three rows are expected in the list.
        assertEquals(3, rows.getAdapter().getCount());
    }

    private static String text(View widget, int id) {
        // Throws if `id` is missing or is not a `TextView`, so a layout change fails here and not
        // at the comparison.
        return ((TextView) widget.findViewById(id)).getText().toString();
    }
}
