package com.ralvotor.whitelabel.EPaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.viewerlib.ViewerManager;
import com.android.viewerlib.activity.PdfViewerActivity;
import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.utilities.UserSession;

import newsapi.NewsApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import mehdi.sakout.fancybuttons.FancyButton;
import java.util.function.BooleanSupplier;

/** E-paper: a title's issues opened in the viewer, a locked issue offered for sale, my orders. */
@RunWith(RobolectricTestRunner.class)
public class EPaperTest {

    private Application app;
    private NewsApiServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a fresh process: the viewer is not set up yet
        fresh(ViewerManager.class, "instance");
        fresh(ViewerManager.class, "appContext");
        // Android installs the manifest's content providers when the process starts; so does the host
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        server = new NewsApiServer().start();
        AppConfiguration.setApiBase(server.baseUrl());
        // the launcher loads the config of the chosen meta key, as at the app's start
        app.getSharedPreferences(ChooseLanguage.class.getName(), 0).edit().putString("SELECTED_LANGUAGE_KEY", "demo").commit();
        ActivityController<AppConfigSplashScreen> launcher = Robolectric.buildActivity(AppConfigSplashScreen.class).setup();
        waitUntil("the config is loaded", () -> launcher.get().isFinishing());
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // the process ends: the next test starts with no config applied
        fresh(AppConfiguration.class, "instance");
    }

    private static void fresh(Class<?> type, String staticField) throws Exception {
        Field field = type.getDeclaredField(staticField);
        field.setAccessible(true);
        field.set(null, null);
    }

    private static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    private TitleDescriptionActivity openTitle(String titleId) {
        Intent intent = new Intent(app, TitleDescriptionActivity.class).putExtra("title_id", titleId);
        return Robolectric.buildActivity(TitleDescriptionActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String readLabel(TitleDescriptionActivity activity) {
        return ((FancyButton) activity.findViewById(R.id.btn_pdf)).getTextViewObject().getText().toString();
    }

    @Test
    public void aTitleListsItsIssuesAndOpensTheLatestInTheViewer() throws Exception {
        TitleDescriptionActivity activity = openTitle("t-100");
        GridView previousIssues = activity.findViewById(R.id.prevIssueGridView);
        waitUntil("the previous issues are listed", () -> previousIssues.getAdapter() != null && previousIssues.getAdapter().getCount() == 2);
        assertEquals("Demo Daily", text(activity, R.id.tv_publisher));
        assertEquals("Read", readLabel(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_subbtns).getVisibility());

        activity.findViewById(R.id.btn_pdf).performClick();
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("v-1003", viewer.getStringExtra(PdfViewerActivity.EXTRA_VOLUME_ID));
        assertFalse(viewer.getBooleanExtra(PdfViewerActivity.EXTRA_PREVIEW, true));
        // the viewer was set up against the news API, where it fetches the issue's pages
        assertEquals(server.baseUrl() + "v1/content/volumepages/vol_id/v-1003", ViewerManager.getInstance().getPageListUrl(app, "v-1003", false));
    }

    @Test
    public void aLockedIssueAsksToBuyAndBillingLeavesItUnpaid() throws Exception {
        new UserSession(app).saveLoginSession("demo-session-reader", "u-2", null, "Demo", "Reader", "reader@example.org",
                null, null, false, null, null, null, null);
        TitleDescriptionActivity activity = openTitle("t-200");
        RecyclerView digicases = activity.findViewById(R.id.digicaseRecyclerView);
        waitUntil("the issue is locked and its digicase offered", () -> "Preview".equals(readLabel(activity))
                && digicases.getAdapter() != null && digicases.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_subbtns).getVisibility());

        digicases.measure(0, 0);
        digicases.layout(0, 0, 1080, 1920);
        View row = digicases.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Weekly single issue", text(row, R.id.digicase_title_text_view));
        row.findViewById(R.id.digicase_buy_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        PurchaseOptionsSheet sheet = (PurchaseOptionsSheet) activity.getSupportFragmentManager().findFragmentByTag(PurchaseOptionsSheet.class.getSimpleName());
        assertNotNull(sheet);
        RecyclerView options = sheet.requireView().findViewById(R.id.optionsRV);
        options.measure(0, 0);
        options.layout(0, 0, 1080, 600);
        View googleCheckout = options.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(app.getString(R.string.google_checkout), text(googleCheckout, R.id.optionTitleTV));
        googleCheckout.performClick();

        waitUntil("billing answers", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("In-app payment is not available (3)", ShadowToast.getTextOfLatestToast());
        assertEquals("Preview", readLabel(activity));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void myOrdersListTheSessionsSubscriptions() throws Exception {
        new UserSession(app).saveLoginSession("demo-session-owner", "u-1", null, "Demo", "Owner", "owner@example.org",
                null, null, true, null, null, null, null);
        MyOrdersActivity activity = Robolectric.buildActivity(MyOrdersActivity.class, new Intent(app, MyOrdersActivity.class)).setup().get();
        RecyclerView orders = activity.findViewById(R.id.recyMyOrders);
        waitUntil("the orders are listed", () -> orders.getAdapter().getItemCount() == 2);
        orders.measure(0, 0);
        orders.layout(0, 0, 1080, 1920);
        View first = orders.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Weekly for a year", text(first, R.id.tvTitle));
        assertEquals(app.getString(R.string.cancel), text(first, R.id.button));
        assertEquals(View.GONE, activity.findViewById(R.id.rlNoSubscription).getVisibility());
    }
}
