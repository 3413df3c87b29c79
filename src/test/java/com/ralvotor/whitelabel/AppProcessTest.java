/*
 * Gives each test a fresh start of the app's process against a local news API server. The
 * before-method clears the singletons an earlier test left behind, runs the application's start
 * again, installs the manifest's content providers, and points the configuration's API base at a
 * server started for this test. The after-method stops that server, shuts down the image loader
 * the test left, and clears the broadcast manager again. Subclasses use the app and server fields
 * and may swap in a server of their own, but only after this setup has run.
 */
package com.ralvotor.whitelabel;

import android.animation.ValueAnimator;
import android.app.Application;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.DbHelper;
import com.facebook.internal.FacebookInitProvider;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import newsapi.NewsApiServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * A test that is one start of the app's process against the news API stand-in: the app's start
 * with a local broadcast manager of its own, the manifest's content providers installed (Android
 * does it as the process starts; Robolectric leaves it to the test), the app's URLs pointed at the
 * stand-in, animators off and no config, read stories or image loader held from an earlier test.
 * The stand-in stops with the test, and the process leaves no config, image loader or local
 * broadcast manager to the tests that follow.
 */
public abstract class AppProcessTest {

    /**
     * The test's application; its start is run again by hand in startProcess.
     */
    protected Application app;
    /**
     * Started afresh for each test; a subclass may stop it and put a new one here, and endProcess
     * stops whichever one is held at the end.
     */
    protected NewsApiServer server;

    @Before
    public void startProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // animators off, as on a test device: each frame the host draws moves the clock that the
        // app's players and timers run on, so a long animation (a live story's pulse on the home
        // feed, about 19 s) would pass that time within one step of a later screen's start
        ValueAnimator.setDurationScale(0f);
        // Robolectric ran the app's start while the local broadcast manager of an earlier test's
        // application was still held; the start runs again with one of this process
        dropBroadcasts();
        // Run only after the broadcast manager has been cleared, so the receivers the start
        // registers land on a manager bound to this application.
        app.onCreate();
        // setupContentProvider creates each provider, attaches it and calls its onCreate, as
        // Android does when the process starts.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        // start returns the server itself, so it can be stored as it is started.
        server = new NewsApiServer().start();
        AppConfiguration.setApiBase(server.baseUrl());
        // Clears the config, read-stories database and image-loader singletons, so nothing built
        // by an earlier test answers for this one.
        dropConfig();
    }

    @After
    public void endProcess() throws Exception {
        // The server is stopped before the singletons are cleared; the test's screens are done
        // with it by now.
        server.stop();
        // dropConfig hands back the loader it unset, or null when nothing created one during the
        // test.
        Picasso picasso = dropConfig();
        if (picasso != null) {
            picasso.shutdown(); // its threads end with this process
        }
        // its receivers hold this process's application, which a later test's screens must not get
        dropBroadcasts();
    }

    /**
     * LocalBroadcastManager keeps its one instance in the static field mInstance, which holds its
     * application; setting it to null makes the next getInstance build a fresh one.
     */
    private static void dropBroadcasts() throws Exception {
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    /**
     * The config, the read-stories database that an earlier test's process opened, and its image
     * loader: the host drops the messages that the loader's thread still held (a retry of an image
     * that failed), so a later load of the same image would wait on that request for ever.
     */
    private static Picasso dropConfig() throws Exception {
        // Both classes keep their singleton in a static field named instance; if either field is
        // renamed, getDeclaredField throws and the setup fails.
        for (Class<?> singleton : new Class<?>[]{AppConfiguration.class, DbHelper.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Picasso keeps its global instance in the static field singleton.
        Field loader = Picasso.class.getDeclaredField("singleton");
        loader.setAccessible(true);
        // Read before it is cleared, so that endProcess can still shut the old loader down.
        Picasso picasso = (Picasso) loader.get(null);
        loader.set(null, null);
        return picasso;
    }
}
