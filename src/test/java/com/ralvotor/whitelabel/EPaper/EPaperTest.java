/*
 * Tests the e-paper screens under Robolectric against a NewsApiServer started for each test. setUp
 * clears the viewer's and the config's static singletons so each test starts as a new process
 * would, registers Picasso's content provider, and calls start, which runs the config splash
 * screen and returns the intent it would start next. Tests needing a changed config call serve,
 * which copies the server's data to a temporary directory, rewrites its demo.json and starts
 * everything again. Tests then build activities themselves from the intents the shadow application
 * recorded, sign in by saving a UserSession where needed, and poll with waitUntil until
 * asynchronous loads land.
 */
package com.ralvotor.whitelabel.EPaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ralvotor.whitelabel.ScreenSteps.waitUntil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.viewerlib.ViewerManager;
import com.android.viewerlib.activity.PdfViewerActivity;
import com.disha.thedishaapp.R;
import com.google.android.material.textfield.TextInputLayout;
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity;
import com.ralvotor.whitelabel.EPaper.shelf.CheckoutActivity;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.kotlinFiles.epaper.SubscribeEpaperCollection;
import com.ralvotor.whitelabel.kotlinFiles.epaper.SubscribedEpaper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.UserSession;

import newsapi.NewsApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * E-paper: a title's issues opened in the viewer, a previous issue's own screen, a locked issue offered for
 * sale, the cart checkout, my orders, a digicase's detail and web checkout, the registration form before
 * reading, a twin app's title picker.
 */
@RunWith(RobolectricTestRunner.class)
public class EPaperTest {

    /**
     * Robolectric's application, shared by every helper that reads preferences or recorded
     * intents.
     */
    private Application app;
    /**
     * Replaced by each start call; tearDown stops whichever server is current.
     */
    private NewsApiServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a fresh process: the viewer is not set up yet
        fresh(ViewerManager.class, "instance");
        fresh(ViewerManager.class, "appContext");
        // Android installs the manifest's content providers when the process starts; so does the host
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // The intent the launcher starts is not needed here, so start's result is dropped.
        start(new NewsApiServer());
    }

    /** Starts the stand-in and the app's launcher, which loads the config of the chosen meta key; the intent it starts next. */
    private Intent start(NewsApiServer newServer) throws Exception {
        // The started server is kept both for teardown and for building the URLs the tests expect.
        server = newServer.start();
        // The config instance is cleared after the base is set, so the launcher loads its config
        // again from this server instead of reusing one from an earlier start.
        AppConfiguration.setApiBase(server.baseUrl());
        fresh(AppConfiguration.class, "instance");
        // The launcher reads the SELECTED_LANGUAGE_KEY saved under ChooseLanguage's class name,
        // here demo, the key whose config is demo.json.
        app.getSharedPreferences(ChooseLanguage.class.getName(), 0).edit().putString("SELECTED_LANGUAGE_KEY", "demo").commit();
        ActivityController<AppConfigSplashScreen> launcher = Robolectric.buildActivity(AppConfigSplashScreen.class).setup();
        // The launcher finishes itself once the config is in, so isFinishing is the signal to stop
        // waiting.
        waitUntil("the config is loaded", () -> launcher.get().isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        // Clearing drops any other intents the launcher queued, so later getNextStartedActivity
        // calls see only what a test triggers.
        shadowOf(app).clearNextStartedActivities();
        return next;
    }

    private static JSONObject demoConfig() throws Exception {
        // The path is relative to the working directory and reads the server's unchanged demo
        // config, which callers then edit.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/newsapi/data/config/demo.json")), StandardCharsets.UTF_8));
    }

    /** Restarts the stand-in on a copy of its data with this demo config and starts the app again. */
    private Intent serve(JSONObject config) throws Exception {
        // The running server stops first; the data under stubs/newsapi/data is only copied, never
        // changed.
        server.stop();
        Path from = Paths.get("stubs/newsapi/data");
        Path data = Files.createTempDirectory("newsapi");
        // skip(1) drops the root itself, and walk lists a directory before its contents, so each
        // directory is copied as an empty one before the files inside it.
        try (Stream<Path> files = Files.walk(from).skip(1)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, data.resolve(from.relativize(file).toString()));
            }
        }
        // Overwrites the copied demo.json with the edited config, so only this test's server sees
        // the change.
        Files.write(data.resolve("config/demo.json"), config.toString().getBytes(StandardCharsets.UTF_8));
        return start(new NewsApiServer(data.toFile()));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // the process ends: the next test starts with no config applied
        fresh(AppConfiguration.class, "instance");
    }

    /**
     * Sets a static field to null through reflection; getDeclaredField finds only fields declared
     * on that class itself and throws NoSuchFieldException for any other name.
     */
    private static void fresh(Class<?> type, String staticField) throws Exception {
        Field field = type.getDeclaredField(staticField);
        field.setAccessible(true);
        field.set(null, null);
    }


    private TitleDescriptionActivity openTitle(String titleId) {
        // title_id picks the title the activity loads; setup runs it through create, start and
        // resume.
        Intent intent = new Intent(app, TitleDescriptionActivity.class).putExtra("title_id", titleId);
        return Robolectric.buildActivity(TitleDescriptionActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Saves a signed-in session with key demo-session-reader, the key later found in checkout URLs
     * and in the stored registration.
     */
    private void signInAsReader() {
        new UserSession(app).saveLoginSession("demo-session-reader", "u-2", null, "Demo", "Reader", "reader@example.org",
                null, null, false, null, null, null, null);
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView binds rows only when laid out, so it is measured and laid out at 1080 by
        // 1920 first; a position outside that area has no holder, and itemView would then throw.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The read button's caption is Read when the reader may open the issue and Preview when only a
     * sample is offered, which is how tests tell access apart.
     */
    private static String readLabel(TitleDescriptionActivity activity) {
        return ((FancyButton) activity.findViewById(R.id.btn_pdf)).getTextViewObject().getText().toString();
    }

    @Test
    public void aTitleListsItsIssuesAndOpensTheLatestInTheViewer() throws Exception {
        TitleDescriptionActivity activity = openTitle("100");
        GridView previousIssues = activity.findViewById(R.id.prevIssueGridView);
        // Title 100 lists two previous issues; its subscribe buttons stay hidden because the
        // latest issue reads as Read.
        waitUntil("the previous issues are listed", () -> previousIssues.getAdapter() != null && previousIssues.getAdapter().getCount() == 2);
        assertEquals("Demo Daily", text(activity, R.id.tv_publisher));
        assertEquals("Read", readLabel(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_subbtns).getVisibility());

        activity.findViewById(R.id.btn_pdf).performClick();
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("v-1003", viewer.getStringExtra(PdfViewerActivity.EXTRA_VOLUME_ID));
        // The default given is the opposite of the expected value, so a missing extra fails the
        // check too; the same holds for the other preview checks.
        assertFalse(viewer.getBooleanExtra(PdfViewerActivity.EXTRA_PREVIEW, true));
        // the viewer was set up against the news API, where it fetches the issue's pages
        assertEquals(server.baseUrl() + "v1/content/volumepages/vol_id/v-1003", ViewerManager.getInstance().getPageListUrl(app, "v-1003", false));
    }

    @Test
    public void aPreviousIssueTappedOnTheTitleOpensAsAPreviewForAGuestAndWholeForItsOwner() throws Exception {
        TitleDescriptionActivity title = openTitle("200");
        GridView previousIssues = title.findViewById(R.id.prevIssueGridView);
        waitUntil("the previous issue is listed", () -> previousIssues.getAdapter() != null && previousIssues.getAdapter().getCount() == 1);
        previousIssues.performItemClick(previousIssues.getAdapter().getView(0, null, previousIssues), 0, 0);
        // Only peeked, so the same intent can build a second activity after sign-in; the
        // getNextStartedActivity below consumes it for the guest.
        Intent opened = shadowOf(app).peekNextStartedActivity();

        VolumeDescriptionActivity issue = Robolectric.buildActivity(VolumeDescriptionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView digicases = issue.findViewById(R.id.digicaseRecyclerView);
        waitUntil("the issue's digicase is offered", () -> digicases.getAdapter() != null && digicases.getAdapter().getItemCount() == 1);
        // The issue screen shows its own date, and a guest sees Preview with the subscribe buttons
        // visible.
        assertEquals("Dec 04, 2026", text(issue, R.id.tv_latest_title_date));
        assertEquals("Preview", readLabel(issue));
        assertEquals(View.VISIBLE, issue.findViewById(R.id.ll_subbtns).getVisibility());

        issue.findViewById(R.id.btn_pdf).performClick();
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("v-2001", viewer.getStringExtra(PdfViewerActivity.EXTRA_VOLUME_ID));
        assertTrue(viewer.getBooleanExtra(PdfViewerActivity.EXTRA_PREVIEW, false));

        // the reader whose shelf holds that issue signs in and opens it again
        new UserSession(app).saveLoginSession("demo-session-owner", "u-1", null, "Demo", "Owner", "owner@example.org",
                null, null, true, null, null, null, null);
        // A new activity built from the saved intent, now with the owner's session, checks access
        // again; the label turns Read once the shelf replies.
        VolumeDescriptionActivity owned = Robolectric.buildActivity(VolumeDescriptionActivity.class, opened).setup().get();
        waitUntil("the shelf answers", () -> "Read".equals(readLabel(owned)));
        owned.findViewById(R.id.btn_pdf).performClick();
        viewer = shadowOf(app).getNextStartedActivity();
        assertEquals("v-2001", viewer.getStringExtra(PdfViewerActivity.EXTRA_VOLUME_ID));
        assertFalse(viewer.getBooleanExtra(PdfViewerActivity.EXTRA_PREVIEW, true));
    }

    @Test
    public void aLockedIssueAsksToBuyAndBillingLeavesItUnpaid() throws Exception {
        signInAsReader();
        TitleDescriptionActivity activity = openTitle("200");
        RecyclerView digicases = activity.findViewById(R.id.digicaseRecyclerView);
        // Both conditions are needed: the label shows the issue is locked for this reader and the
        // digicase list has its one offer.
        waitUntil("the issue is locked and its digicase offered", () -> "Preview".equals(readLabel(activity))
                && digicases.getAdapter() != null && digicases.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_subbtns).getVisibility());

        View row = row(digicases, 0);
        assertEquals("Weekly single issue", text(row, R.id.digicase_title_text_view));
        row.findViewById(R.id.digicase_buy_button).performClick();
        // Idling the main looper lets the buy button's fragment transaction commit, so the sheet
        // can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();

        PurchaseOptionsSheet sheet = (PurchaseOptionsSheet) activity.getSupportFragmentManager().findFragmentByTag(PurchaseOptionsSheet.class.getSimpleName());
        assertNotNull(sheet);
        // The first purchase option is the in-app checkout, named by the google_checkout string.
        View googleCheckout = row(sheet.requireView().findViewById(R.id.optionsRV), 0);
        assertEquals(app.getString(R.string.google_checkout), text(googleCheckout, R.id.optionTitleTV));
        googleCheckout.performClick();

        // Any toast ends the wait, and then its text is checked against the app's message for
        // billing being unavailable.
        waitUntil("billing answers", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("In-app payment is not available (3)", ShadowToast.getTextOfLatestToast());
        assertEquals("Preview", readLabel(activity));
        // No activity started and the label is still Preview, so the issue stayed locked.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theCartCheckoutPageListsWhatWasAdded() throws Exception {
        signInAsReader();
        TitleDescriptionActivity activity = openTitle("200");
        waitUntil("the plans are offered", () -> activity.findViewById(R.id.onemonth_sub).getVisibility() == View.VISIBLE);
        // A plan is chosen before add to cart; the cart then opens CheckoutActivity.
        activity.findViewById(R.id.onemonth_sub).performClick();
        activity.findViewById(R.id.addtocart).performClick();
        waitUntil("the checkout opens", () -> shadowOf(app).peekNextStartedActivity() != null);

        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The first child of the content root is taken to be the WebView that loaded the cart
        // page.
        String url = shadowOf((WebView) ((ViewGroup) checkout.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "v2/cart/checkout/session_key/demo-session-reader", url);
        // Fetches the same page over HTTP from the server to check the cart line it renders for
        // the session.
        try (InputStream page = new URL(url).openStream()) {
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            // The page's HTML is the failure message, so a mismatch shows what was served.
            assertTrue(html, html.contains("<li>Demo Weekly, issue of 2026-12-11: 1 month, INR 79.00</li>"));
        }
    }

    @Test
    public void myOrdersListTheSessionsSubscriptions() throws Exception {
        // The owner's session holds two orders; the first offers a cancel button and the
        // no-subscription panel stays hidden.
        new UserSession(app).saveLoginSession("demo-session-owner", "u-1", null, "Demo", "Owner", "owner@example.org",
                null, null, true, null, null, null, null);
        MyOrdersActivity activity = Robolectric.buildActivity(MyOrdersActivity.class, new Intent(app, MyOrdersActivity.class)).setup().get();
        RecyclerView orders = activity.findViewById(R.id.recyMyOrders);
        waitUntil("the orders are listed", () -> orders.getAdapter().getItemCount() == 2);
        View first = row(orders, 0);
        assertEquals("Weekly for a year", text(first, R.id.tvTitle));
        assertEquals(app.getString(R.string.cancel), text(first, R.id.button));
        assertEquals(View.GONE, activity.findViewById(R.id.rlNoSubscription).getVisibility());
    }

    @Test
    public void aDigicaseDetailShowsItsTitlesAndItsWebCheckoutGoesToTheApiServer() throws Exception {
        signInAsReader();
        TitleDescriptionActivity activity = openTitle("200");
        RecyclerView digicases = activity.findViewById(R.id.digicaseRecyclerView);
        waitUntil("the digicase is offered", () -> digicases.getAdapter() != null && digicases.getAdapter().getItemCount() == 1);
        // The detail button starts DigicaseActivity, built below from the recorded intent.
        row(digicases, 0).findViewById(R.id.view_digicase_details_button).performClick();

        DigicaseActivity detail = Robolectric.buildActivity(DigicaseActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView titles = detail.findViewById(R.id.titlesRecyclerView);
        // A set adapter means the detail has loaded, so the text views can be read.
        waitUntil("the detail is shown", () -> titles.getAdapter() != null);
        assertEquals("Weekly single issue", text(detail, R.id.digicase_title_text_view));
        assertEquals("This week's issue of Demo Weekly.", text(detail, R.id.digicase_description_text_view));
        assertEquals("Publications: Demo Weekly", text(detail, R.id.digicase_publications_text_view));
        assertEquals("Price: \u20b920.0", text(detail, R.id.digicase_amount_text_view));
        assertEquals("Demo Weekly", text(row(titles, 0), R.id.titleNameTextView));

        detail.findViewById(R.id.buyButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PurchaseOptionsSheet sheet = (PurchaseOptionsSheet) detail.getSupportFragmentManager().findFragmentByTag(PurchaseOptionsSheet.class.getSimpleName());
        // Position 1 is the web checkout, the option after the in-app one at position 0.
        View webCheckout = row(sheet.requireView().findViewById(R.id.optionsRV), 1);
        assertEquals(app.getString(R.string.web_checkout), text(webCheckout, R.id.optionTitleTV));
        webCheckout.performClick();

        waitUntil("the checkout opens", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(app).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        assertTrue(checkout.getBooleanExtra("digicaseCheckout", false));
        String url = checkout.getStringExtra("url");
        // Only the start of the URL and the digicase path are checked, since the query part
        // varies.
        assertTrue(url, url.startsWith(server.baseUrl() + "web/checkout/") && url.contains("/digicasecheckout/show/dc-10?"));
    }

    @Test
    public void theRegistrationFormIsSentAndTheCheckThenLetsTheReaderIn() throws Exception {
        JSONObject config = demoConfig();
        // With readAfterLogin's s set to 1 in this copy, tapping read first opens the registration
        // form, as the recorded intent below shows.
        config.getJSONObject("platform").getJSONObject("features").getJSONObject("readAfterLogin").put("s", 1);
        // the form's submit button is given a background colour only
        config.getJSONObject("platform").getJSONObject("features").getJSONObject("readAfterLogin")
                .getJSONObject("customForm").getJSONObject("fields").getJSONObject("submitButton").remove("t_color");
        serve(config);
        signInAsReader();
        TitleDescriptionActivity activity = openTitle("100");
        waitUntil("the title is loaded", () -> "Demo Daily".equals(text(activity, R.id.tv_publisher)));
        activity.findViewById(R.id.btn_pdf).performClick();
        waitUntil("the registration is checked", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent form = shadowOf(app).getNextStartedActivity();

        CustomFormActivity screen = Robolectric.buildActivity(CustomFormActivity.class, form).setup().get();
        Spinner gifts = screen.findViewById(R.id.giftsListSpinner);
        // The spinner has a selected view only after the gift list is loaded, so the form is
        // complete from then on.
        waitUntil("the gifts are offered", () -> gifts.getSelectedView() != null);
        assertEquals("Full name", ((TextInputLayout) screen.findViewById(R.id.firstNameTIL)).getHint().toString());
        assertEquals("Email Id: reader@example.org", text(screen, R.id.emailTV));
        ((TextView) screen.findViewById(R.id.firstNameET)).setText("Demo Reader");
        ((TextView) screen.findViewById(R.id.mobileNumberET)).setText("9876543210");
        // The name and mobile fields are filled; the gift sent is the spinner's default selection.
        screen.findViewById(R.id.submitButton).performClick();
        waitUntil("the form is sent", screen::isFinishing);
        // The server's record is looked up by the session key and demo-reader; name, mobile and
        // giftchoice are the form's fields.
        Map<String, String> sent = server.epaper().registration("demo-session-reader", "demo-reader");
        assertEquals("Demo Reader", sent.get("name"));
        assertEquals("9876543210", sent.get("mobile"));
        assertEquals("100", sent.get("giftchoice"));

        // Hands the form's result back to the title screen as a return from it would, after which
        // the viewer opens.
        shadowOf(activity).receiveResult(form, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals(PdfViewerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // on another install the app has no answer saved: the API's check finds the stored form
        Helper.saveBooleanPref(app, "USER_DATA", "USER_CUSTOM_PROFILE", false);
        // With the saved answer reset, the tap must again ask the API, which finds the stored form
        // and lets the viewer open.
        activity.findViewById(R.id.btn_pdf).performClick();
        waitUntil("the check passes", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(PdfViewerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTwinAppStoresTheTitlesPickedAndItsHomeShowsThem() throws Exception {
        // feedsEnabled 0 with twinApp's s set to 1 makes the launcher start the title picker,
        // SubscribeEpaperCollection, as the next check asserts.
        JSONObject config = demoConfig().put("feedsEnabled", 0);
        config.getJSONObject("platform").put("twinApp", new JSONObject().put("s", 1));
        Intent picker = serve(config);
        assertEquals(SubscribeEpaperCollection.class.getName(), picker.getComponent().getClassName());

        SubscribeEpaperCollection screen = Robolectric.buildActivity(SubscribeEpaperCollection.class, picker).setup().get();
        RecyclerView list = screen.findViewById(R.id.subscribeRV);
        waitUntil("the collection is listed", () -> list.getAdapter().getItemCount() == 4);
        View weekly = row(list, 3).findViewById(R.id.collectionTV);
        assertEquals("+ Demo Weekly", ((TextView) weekly).getText().toString());
        // Tapping a collection toggles its label from + to -, marking it picked before done is
        // pressed.
        weekly.performClick();
        assertEquals("- Demo Weekly", ((TextView) weekly).getText().toString());
        screen.findViewById(R.id.doneTV).performClick();

        // Pressing done stores the pick in Realm's default instance: one record for collection
        // 200, marked subscribed.
        List<SubscribedEpaper> stored = Realm.getDefaultInstance().where(SubscribedEpaper.class).findAll();
        assertEquals(1, stored.size());
        assertEquals(200, stored.get(0).getCollectionId());
        assertTrue(stored.get(0).getSubscribed());
        // Done also started HomeActivity, whose list shows only the picked title.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView titles = home.findViewById(R.id.titlesRV);
        waitUntil("the home lists the title picked", () -> titles.getAdapter().getItemCount() == 1);
        assertEquals("Demo Weekly", text(row(titles, 0), R.id.titleNameTV));
    }
}
