/*
 * Shared steps for the Robolectric screen tests. `prepare` points `AppConfiguration` at a running
 * `NewsApiServer` and stores the selected-language preference. `openHome` then runs the launcher
 * and builds the next activity it started as the home screen, so `prepare` must come first.
 * `waitUntil` is the polling loop the other steps rely on: it advances the main looper 10 ms at a
 * time and also sleeps 10 ms of real time, so both posted UI work and background network work make
 * progress. `find` and `findText` walk the view tree depth first, and `tapDrawerEntry` uses them
 * to drive the navigation drawer.
 */
package com.ralvotor.whitelabel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;

import newsapi.NewsApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Steps the screen tests share: the app started against the news API stand-in, waits, lookups. */
public final class ScreenSteps {

    private ScreenSteps() {
    }

    /** Points the app at the server and stores the demo meta key, as a reader's language choice does. */
    public static Application prepare(NewsApiServer server) {
        // This is the same `Application` the activities built later run in, so the preference
        // written below is the one they read.
        Application app = RuntimeEnvironment.getApplication();
        // `setApiBase` is static, so it applies to every later `AppConfiguration` use in this
        // process until it is set again.
        AppConfiguration.setApiBase(server.baseUrl());
        // `commit` writes synchronously, so the value is stored before the launcher starts. Mode 0
        // is private mode.
        app.getSharedPreferences(ChooseLanguage.class.getName(), 0).edit().putString("SELECTED_LANGUAGE_KEY", "demo").commit();
        return app;
    }

    /** A copy of the news API stand-in's data, which a test may change while a server serves it. */
    static Path copyOfData() throws IOException {
        // This relative path resolves against the working directory, so tests must run where
        // `stubs/newsapi/data` exists.
        Path from = Paths.get("stubs/newsapi/data");
        // A fresh temporary directory on each call means a test editing its copy changes neither
        // the source data nor other tests' copies.
        Path data = Files.createTempDirectory("newsapi");
        try (java.util.stream.Stream<Path> files = Files.walk(from)) {
            // The method reference turns the stream into an `Iterable`, so the checked
            // `IOException` from `copy` can propagate; a `forEach` lambda could not throw it.
            for (Path file : (Iterable<Path>) files::iterator) {
                // Directories are skipped and only each file's parent chain is created, so empty
                // source directories are not recreated.
                if (!Files.isDirectory(file)) {
                    Files.createDirectories(data.resolve(from.relativize(file)).getParent());
                    Files.copy(file, data.resolve(from.relativize(file)));
                }
            }
        }
        // The caller owns the directory; nothing here deletes it.
        return data;
    }

    /** The launcher loads the config and opens the home screen, which is started here. */
    static MainActivityNewDesign openHome(Application app) throws InterruptedException {
        ActivityController<AppConfigSplashScreen> splash = Robolectric.buildActivity(AppConfigSplashScreen.class,
                new Intent(app, AppConfigSplashScreen.class)).setup();
        // The launcher finishes itself once the config is loaded. Waiting on `isFinishing` gives
        // that network load up to the 20-second limit of `waitUntil`.
        waitUntil("the launcher finishes", () -> splash.get().isFinishing());
        // Robolectric does not start activities, so the intent the launcher queued is taken from
        // the shadow and built by hand.
        return Robolectric.buildActivity(MainActivityNewDesign.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /**
     * Opens the home screen's drawer, taps the entry of that name and lets the drawer slide shut
     * (frame by frame: the host draws no frames here, so this does).
     */
    static void tapDrawerEntry(Activity home, String name) throws InterruptedException {
        // Searching from the decor view finds the list and its `DrawerLayout` however the layout
        // nests them.
        View decor = home.getWindow().getDecorView();
        ExpandableListView drawer = find(decor, ExpandableListView.class);
        DrawerLayout drawerLayout = find(decor, DrawerLayout.class);
        // The drawer's categories arrive asynchronously, so the step waits until a group with this
        // name exists.
        waitUntil("the drawer lists " + name, () -> group(drawer, name) >= 0);
        drawerLayout.openDrawer(GravityCompat.START, false);
        // The index is read after the wait, from the adapter as it is now.
        int group = group(drawer, name);
        // Converting the packed group position to a flat list position keeps the click correct
        // even when groups above this one are expanded.
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        waitUntil("the drawer closes", () -> {
            drawerLayout.computeScroll();
            return !drawerLayout.isDrawerOpen(GravityCompat.START);
        });
    }

    /**
     * Returns the index of the first `Category` group whose `Name` equals `name`, or -1. The
     * loop's null check also gives -1 before an adapter is set.
     */
    private static int group(ExpandableListView drawer, String name) {
        for (int i = 0; drawer.getExpandableListAdapter() != null && i < drawer.getExpandableListAdapter().getGroupCount(); i++) {
            Object group = drawer.getExpandableListAdapter().getGroup(i);
            if (group instanceof Category && name.equals(((Category) group).Name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The 20-second limit is wall time from the call. The condition is checked before any idling,
     * so a condition that is already true returns at once. Each round only runs looper tasks due
     * within the next 10 ms of looper time, so a long delayed task needs a separate `idleFor`.
     */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** The first view of that type in the tree, depth first. */
    static <T extends View> T find(View view, Class<T> type) {
        // The view itself is checked before its children, so a matching `ViewGroup` returns itself
        // rather than a descendant.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when nothing matches; callers dereference the result, so a missing view
        // surfaces as a `NullPointerException`.
        return null;
    }

    /** The shown text view with exactly that text, or null. */
    public static TextView findText(View view, String text) {
        // Only the view's own visibility is checked, but returning here prunes the whole subtree.
        // A visible `TextView` under an invisible or gone parent is therefore never returned.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match exactly, including case.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
