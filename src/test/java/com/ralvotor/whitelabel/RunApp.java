/*
 * Starts the app the way Android would, for a manual run instead of an assertion. A local
 * NewsApiServer serves the data, and the app's API base and language key are pointed at it. The
 * launcher or chosen activity is built, and then the main looper runs for a set time, building
 * each activity the current one starts. Finally the visible texts of the last activity are printed
 * and its window is drawn to a PNG. The server is stopped even if something fails.
 */
package com.ralvotor.whitelabel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import newsapi.NewsApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

/**
 * Runs the app as Android would start it: `mvn -B -ntp test -Dtest=RunApp`.
 * Starts the news API stand-in (stubs/newsapi) on loopback and points the app at it, launches the
 * manifest's LAUNCHER activity (or -Drun.activity=class.Name with -Drun.extras=key=value,...),
 * follows the activities it starts, prints the texts on screen and saves target/run-app.png.
 * -Drun.seconds sets how long the main looper runs (default 10); -Dnews.meta.key the meta key the
 * user's language choice stores (default "demo", the config in stubs/newsapi/data/config).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        // The server is started first, so its base URL exists before any app code reads the
        // config.
        NewsApiServer server = new NewsApiServer().start();
        try {
            AppConfiguration.setApiBase(server.baseUrl());
            // Android installs the manifest's content providers when the process starts; so does the host
            Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
            Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class);
            Application app = RuntimeEnvironment.getApplication();
            // The language key is stored before the first activity starts, the way a user's
            // earlier choice would be.
            app.getSharedPreferences(ChooseLanguage.class.getName(), 0).edit()
                    .putString("SELECTED_LANGUAGE_KEY", System.getProperty("news.meta.key", "demo")).commit();

            Intent intent = new Intent();
            String name = System.getProperty("run.activity", "");
            // With no activity named, the first activity matching MAIN with the LAUNCHER category
            // is used. The launch intent keeps that action and category.
            if (name.isEmpty()) {
                Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
                List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
                name = launchers.get(0).activityInfo.name;
                intent = main;
            }
            // Extras are comma-separated key=value pairs, and every value is a string. An entry
            // without '=' or with '=' first is skipped, and the value keeps any later '='. For
            // example, "a=1,b,c=x=y" gives a→"1" and c→"x=y".
            for (String extra : System.getProperty("run.extras", "").split(",")) {
                int eq = extra.indexOf('=');
                if (eq > 0) {
                    intent.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
                }
            }
            // The class is set last, so it applies to the launcher intent as well as to an empty
            // one built from run.activity.
            intent.setClassName(app, name);

            ActivityController<? extends Activity> controller = launch(intent);
            long end = System.currentTimeMillis() + 1000L * Integer.getInteger("run.seconds", 10);
            while (System.currentTimeMillis() < end) {
                // Each round advances the main looper by 50 ms. The sleep gives real background
                // threads, such as network calls, time to post their results.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
                // At most one recorded start is followed per round. The earlier activity's
                // controller is replaced, not destroyed.
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    System.out.println("RunApp: " + controller.get().getClass().getName() + " started " + next.getComponent());
                    controller = launch(next);
                }
            }
            Activity activity = controller.get();
            View root = activity.getWindow().getDecorView();
            System.out.println("RunApp: on screen " + activity.getClass().getName());
            printTexts(root);
            save(root, new File("target/run-app.png"));
        } finally {
            server.stop();
        }
    }

    private static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component. asSubclass throws ClassCastException for a
        // class that is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped along with all its children, so hidden text is
        // never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("RunApp:   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void save(View root, File file) throws Exception {
        // A root that has not been laid out has width or height 0, which createBitmap rejects, so
        // both are raised to at least 1.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("RunApp: saved " + file.getAbsolutePath());
    }
}
