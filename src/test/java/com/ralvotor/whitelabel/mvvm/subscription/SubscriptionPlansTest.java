/*
 * Exercises the subscription flow end to end under Robolectric, against the test server inherited
 * from AppProcessTest. setUp runs the config launcher until it finishes, then drops the activity
 * it started, so each test begins with a loaded config and an empty queue of started intents.
 * openSubscription presses the premium screen's subscribe button and builds the subscription
 * screen from the intent that press queued; both tests start from there. One test waits for the
 * served plans to appear in the view tree. The other picks web checkout in the purchase options
 * sheet, follows the generated link into the checkout WebView, and then cycles the subscription
 * screen through stop and resume.
 */
package com.ralvotor.whitelabel.mvvm.subscription;

import static com.ralvotor.whitelabel.ScreenSteps.findText;
import static com.ralvotor.whitelabel.ScreenSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.EPaper.PurchaseOptionsSheet;
import com.ralvotor.whitelabel.EPaper.shelf.CheckoutActivity;
import com.ralvotor.whitelabel.AppProcessTest;
import com.ralvotor.whitelabel.ScreenSteps;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** App subscription: the premium screen offers the subscription, whose plans come from the news API; its web checkout. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionPlansTest extends AppProcessTest {

    @Before
    public void setUp() throws Exception {
        ScreenSteps.prepare(server);
        // the launcher loads the config of the chosen meta key, as at the app's start
        ActivityController<AppConfigSplashScreen> launcher = Robolectric.buildActivity(AppConfigSplashScreen.class).setup();
        // The wait ends only once the launcher is finishing, so every screen built afterwards
        // finds the config already in place.
        waitUntil("the config is loaded", () -> launcher.get().isFinishing());
        // The launcher queues its next screen when done; clearing it means getNextStartedActivity
        // in the tests returns only intents the tests themselves cause.
        shadowOf(app).clearNextStartedActivities();
    }

    /** The premium screen's subscribe button, as the app offers it; the app subscription screen it opens. */
    private ActivityController<AppSubscriptionActivity> openSubscription() {
        PremiumContentActivity premium = Robolectric.buildActivity(PremiumContentActivity.class,
                new Intent(app, PremiumContentActivity.class)).setup().get();
        Button subscribe = premium.findViewById(R.id.premiumActionButton);
        // Checking the label first confirms the button is in its subscribe state before it is
        // pressed.
        assertEquals(app.getString(R.string.premium_subscribe), subscribe.getText().toString());
        subscribe.performClick();
        // Robolectric records started intents instead of launching them, so the screen is built
        // from this intent and keeps its extras.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AppSubscriptionActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AppSubscriptionActivity.class, next).setup();
    }

    @Test
    public void thePremiumScreenOpensTheSubscriptionWithThePlansListed() throws Exception {
        AppSubscriptionActivity screen = openSubscription().get();
        View root = screen.getWindow().getDecorView();
        // The plans arrive asynchronously from the server, so the test waits for the first plan
        // before asserting the rest directly.
        waitUntil("the plans are listed", () -> findText(root, "Monthly plan, Rs 99 a month") != null);
        assertNotNull(findText(root, "Yearly plan, Rs 999 a year"));
        assertNotNull(findText(root, "Premium: everything, with no ads"));
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.featuresSubscriptionRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void theWebCheckoutOpensTheLinkTheApiGenerates() throws Exception {
        ActivityController<AppSubscriptionActivity> controller = openSubscription();
        AppSubscriptionActivity screen = controller.get();
        screen.findViewById(R.id.subscribeButton).performClick();
        // Runs the fragment transaction posted by the click, so the sheet can be found by its tag
        // on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        PurchaseOptionsSheet sheet = (PurchaseOptionsSheet) screen.getSupportFragmentManager().findFragmentByTag(PurchaseOptionsSheet.class.getSimpleName());
        RecyclerView options = sheet.requireView().findViewById(R.id.optionsRV);
        // A RecyclerView creates child views only after it is measured and laid out; without these
        // two calls findViewHolderForAdapterPosition returns null.
        options.measure(0, 0);
        options.layout(0, 0, 1080, 1920);
        View webCheckout = options.findViewHolderForAdapterPosition(1).itemView;
        assertNotNull(findText(webCheckout, app.getString(R.string.web_checkout)));
        webCheckout.performClick();

        // The link comes from an API request, so the test waits until an activity is queued.
        waitUntil("the checkout opens", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), next.getComponent().getClassName());
        String link = next.getStringExtra("url");
        // The link is passed as the failure message, so a wrong or missing link shows up in the
        // report.
        assertTrue(link, link != null && link.startsWith(server.baseUrl() + "web/checkout/"));
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, next).setup().get();
        WebView page = (WebView) ((ViewGroup) checkout.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(link, shadowOf(page).getLastLoadedUrl());

        // back from the checkout, the subscription screen shows again and opens no second checkout
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Null means resuming the subscription screen queued no further activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
