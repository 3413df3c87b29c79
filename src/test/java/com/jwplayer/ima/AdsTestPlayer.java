/*
 * Builds a player through PlayerSetupTest.createPlayer on a Robolectric activity and records what
 * passes between the native side and the page. The overridden WebView keeps every evaluated script
 * in order, and pageAdEvents and pageEvent search that list. sdk makes dynamic proxies of the ad
 * SDK's interfaces and logs their calls in sdkCalls. Tests create one player per case and must
 * call destroy afterwards, which drains the AsyncTask serial executor and the main looper before
 * the activity is torn down.
 */
package com.jwplayer.ima;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.jwplayer.pub.view.JWPlayerView;
import com.ralvotor.whitelabel.ScreenSteps;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.playlist.PlaylistItem;
import app.provider.factory.PlayerSetupTest;

/**
 * A player made by PlayerSetup on an activity, with an ad layout, for the ads tests: it keeps
 * every script the native side sends to the page, and makes the ad SDK's answers (the SDK's ad
 * decisions run in its JavaScript, which Robolectric doesn't run) as implementations of the SDK's
 * public interfaces, recording the calls made on them.
 */
public final class AdsTestPlayer {
    /**
     * setup() takes the activity through create, start and resume, so views can be attached to it
     * at once.
     */
    public final ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
    public final List<String> scripts = new ArrayList<>();
    public final List<String> sdkCalls = new ArrayList<>();
    public final WebView webView = new WebView(controller.get()) {
        @Override
        public void evaluateJavascript(String script, ValueCallback<String> callback) {
            // The script is recorded before it is passed on, so the list order is the order in
            // which the native side sent scripts.
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    };

    public AdsTestPlayer() throws InterruptedException {
        JWPlayerView view = new JWPlayerView(controller.get());
        controller.get().setContentView(view);
        PlayerSetupTest.createPlayer(controller.get(), view, webView, new PlaylistItem.Builder().setTitle("Clip").build());
    }

    /**
     * Ends the activity once the ad SDK's request tasks (AsyncTasks on the serial executor that read
     * the device's ad signals) have run and their results reached the main thread, so that none of
     * them runs on into the next test's start.
     */
    public void destroy() throws InterruptedException {
        CountDownLatch earlierTasksDone = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in submission order. When this task counts
        // down, every task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(earlierTasksDone::countDown);
        ScreenSteps.waitUntil("the ad SDK's background tasks", () -> earlierTasksDone.getCount() == 0);
        // Runs the main-thread work those tasks posted, such as their results, before the activity
        // goes.
        idle();
        controller.pause().stop().destroy();
    }

    public Object plugin(String name) {
        // Returns the object the player registered on the WebView under that interface name, or
        // null if none was added.
        return shadowOf(webView).getJavascriptInterface(name);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The ad events the page was asked to raise, in order. */
    public List<String> pageAdEvents() {
        List<String> events = new ArrayList<>();
        for (String script : scripts) {
            // For a script such as playerInstance.trigger("adStarted", {...}), the captured group
            // is adStarted. Scripts that don't begin with a trigger call are skipped.
            Matcher m = Pattern.compile("^playerInstance\\.trigger\\(\"(\\w+)\"").matcher(script);
            if (m.find()) {
                events.add(m.group(1));
            }
        }
        return events;
    }

    /** The last script that raised the named ad event. */
    public String pageEvent(String name) {
        // The variable keeps being overwritten, so the last matching script wins. It stays null
        // when the event was never raised.
        String found = null;
        for (String script : scripts) {
            if (script.startsWith("playerInstance.trigger(\"" + name + "\"")) {
                found = script;
            }
        }
        return found;
    }

    /** An object of the SDK's interface type answering the named methods with the values given. */
    @SuppressWarnings("unchecked")
    public <T> T sdk(Class<T> type, Object... namesAndValues) {
        Map<String, Object> values = new HashMap<>();
        // namesAndValues alternates a method name and its answer, so an odd count fails on the
        // missing value.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            values.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            String name = method.getName();
            // The Object methods are answered by identity and are not logged, so sdkCalls holds
            // only calls made through the interface.
            if (name.equals("equals")) {
                return proxy == args[0];
            } else if (name.equals("hashCode")) {
                return System.identityHashCode(proxy);
            } else if (name.equals("toString")) {
                return type.getSimpleName();
            }
            sdkCalls.add(type.getSimpleName() + "." + name);
            if (values.containsKey(name)) {
                return values.get(name);
            }
            // Methods without a configured answer return false, 0, 0.0 or 0L for those primitive
            // return types and null for anything else, including void methods.
            Class<?> r = method.getReturnType();
            if (r == boolean.class) {
                return false;
            }
            return r == int.class ? (Object) 0 : r == double.class ? (Object) 0.0 : r == long.class ? (Object) 0L : null;
        });
    }
}
