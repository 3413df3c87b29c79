package com.ralvotor.whitelabel.mvvm.subscription;

import static com.ralvotor.whitelabel.ScreenSteps.findText;
import static com.ralvotor.whitelabel.ScreenSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.AppProcessTest;
import com.ralvotor.whitelabel.ScreenSteps;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** App subscription: the premium screen offers the subscription, whose plans come from the news API. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionPlansTest extends AppProcessTest {

    @Before
    public void setUp() throws Exception {
        ScreenSteps.prepare(server);
        // the launcher loads the config of the chosen meta key, as at the app's start
        ActivityController<AppConfigSplashScreen> launcher = Robolectric.buildActivity(AppConfigSplashScreen.class).setup();
        waitUntil("the config is loaded", () -> launcher.get().isFinishing());
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void thePremiumScreenOpensTheSubscriptionWithThePlansListed() throws Exception {
        PremiumContentActivity premium = Robolectric.buildActivity(PremiumContentActivity.class,
                new Intent(app, PremiumContentActivity.class)).setup().get();
        Button subscribe = premium.findViewById(R.id.premiumActionButton);
        assertEquals(app.getString(R.string.premium_subscribe), subscribe.getText().toString());
        subscribe.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AppSubscriptionActivity.class.getName(), next.getComponent().getClassName());

        AppSubscriptionActivity screen = Robolectric.buildActivity(AppSubscriptionActivity.class, next).setup().get();
        View root = screen.getWindow().getDecorView();
        waitUntil("the plans are listed", () -> findText(root, "Monthly plan, Rs 99 a month") != null);
        assertNotNull(findText(root, "Yearly plan, Rs 999 a year"));
        assertNotNull(findText(root, "Premium: everything, with no ads"));
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.featuresSubscriptionRecyclerView)).getAdapter().getItemCount());
    }
}
