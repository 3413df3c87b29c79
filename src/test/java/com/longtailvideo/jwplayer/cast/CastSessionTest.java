/*
 * Runs the player against the Cast framework under Robolectric, with the host's side supplied
 * here. Shadows answer that Play services are available, and hostThatCasts installs a Play Store
 * package and names HostCastOptions in the app's meta-data, where CastContext looks for its
 * options provider. Each test builds that host before touching CastContext; the session tests then
 * start a session before the player exists, so the player finds it connected at setup. The page's
 * side is played by calling the player's JavaScript interface objects found by name on the WebView
 * shadow, and the scripts list and the receiver's state show what reached each side.
 */
package com.longtailvideo.jwplayer.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouter;

import com.disha.thedishaapp.R;
import com.google.android.gms.cast.CastDevice;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.jwplayer.api.PlaylistItemJsonFactory;
import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.ui.views.adapters.CastDeviceAdapter;
import com.longtailvideo.jwplayer.core.bridge2.ScriptEventBridge;
import com.longtailvideo.jwplayer.core.events.PlaybackEvent;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.playlist.PlaybackSource;
import app.playlist.PlaylistItem;
import app.provider.factory.PlayerSetupTest;
import app.ui.config.PlayerConfig;
import player.api.PlayerApi;

import static com.ralvotor.whitelabel.ScreenSteps.waitUntil;

/**
 * The player SDK in an app that casts: the host's part (its cast options named in its meta-data, a
 * Play Store, Play services) is played here, as the app that embeds the SDK gives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CastSessionTest.HostPlayServices.class, CastSessionTest.HostPlayServicesLight.class},
        instrumentedPackages = "com.google.android.gms.common")
public class CastSessionTest {

    /** The host's Play services are present and up to date. */
    @Implements(GoogleApiAvailability.class)
    public static class HostPlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            // 0 is ConnectionResult.SUCCESS, the answer for services that are present and current.
            return 0;
        }
    }

    /** The same answer through the light client the cast availability check asks. */
    @Implements(GoogleApiAvailabilityLight.class)
    public static class HostPlayServicesLight {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return 0;
        }
    }

    /** The host's cast options: its receiver application. */
    public static class HostCastOptions implements OptionsProvider {
        @Override
        public CastOptions getCastOptions(Context context) {
            // The receiver application id is passed as given; CastContext reads these options when
            // it is created.
            return new CastOptions.Builder().setReceiverApplicationId("CC1AD845").build();
        }
    }

    // Scripts the first test's WebView was asked to run, recorded before each is passed on.
    private final List<String> scripts = new ArrayList<>();

    /** The host app's part: a Play Store and its cast options named in its meta-data. */
    private static Context hostThatCasts() {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Installs a package under the Play Store's package name in the package manager.
        shadowOf(app.getPackageManager()).installPackage(store);
        // The app's own package info is changed in place, so the meta-data is what the package
        // manager returns for the app.
        PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        self.applicationInfo.metaData = new Bundle();
        // CastContext finds the options provider class by this meta-data key and creates it by
        // name, which HostCastOptions allows as a public static class with a default constructor.
        self.applicationInfo.metaData.putString(CastContext.OPTIONS_PROVIDER_CLASS_NAME_KEY, HostCastOptions.class.getName());
        return app;
    }

    @Test
    public void aSessionOnTheReceiverIsResumedInThePageAndGetsThePlayersItem() throws Exception {
        Context app = hostThatCasts();
        // Starts a session before the player exists; idle lets the session manager finish
        // connecting.
        CastContext.getSharedInstance(app).getSessionManager().startSession(new Intent());
        idle();
        assertTrue(CastContext.getSharedInstance(app).getSessionManager().getCurrentCastSession().isConnected());

        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = controller.get();
        JWPlayerView view = new JWPlayerView(activity);
        activity.setContentView(view);
        WebView webView = new WebView(activity) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
                scripts.add(script);
                super.evaluateJavascript(script, resultCallback);
            }
        };
        PlaylistItem item = new PlaylistItem.Builder().setTitle("Clip one")
                .setSources(java.util.Collections.singletonList(new PlaybackSource.Builder().setUrl("https://media.example/clip.mp4").build()))
                .build();
        PlayerSetupTest.createPlayer(activity, view, webView, item);
        // With a connected session at setup, the player tells the page's casting plugin to resume
        // casting.
        assertTrue(scripts.toString(), scripts.contains("playerInstance.plugins.casting.resumeCasting();"));

        // the page's casting plugin hands the item to the receiver, as its script does
        CastPlayerBridge castPlayer = (CastPlayerBridge) shadowOf(webView).getJavascriptInterface("CastPlayerBridge");
        // The arguments after the item JSON are 0, 30 and false; the 30 shows up on the receiver
        // as a position of at least 30000 ms.
        castPlayer.setCastMediaItem(PlaylistItemJsonFactory.create().toJson(item).toString(), 0, 30, false);
        idle();
        RemoteMediaClient receiver = CastContext.getSharedInstance(app).getSessionManager().getCurrentCastSession().getRemoteMediaClient();
        // The receiver's content id is the URL of the item's single source.
        assertEquals("https://media.example/clip.mp4", receiver.getMediaInfo().getContentId());
        assertTrue(receiver.getApproximateStreamPosition() >= 30000);
        // Once the receiver has the media, the page is told the load completed.
        assertTrue(scripts.toString(), scripts.contains("playerInstance.plugins.casting.loadComplete();"));

        // Pausing the activity, before stop, is enough for the page to be told the app went to the
        // background.
        controller.pause();
        idle();
        assertTrue(scripts.toString(), scripts.contains("playerInstance.plugins.casting.onBackgrounded('true');"));
        controller.stop().destroy();
    }

    @Test
    public void theVolumeSetThroughTheControlBridgeReachesTheReceiver() throws Exception {
        Context app = hostThatCasts();
        CastContext.getSharedInstance(app).getSessionManager().startSession(new Intent());
        idle();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = controller.get();
        WebView webView = new WebView(activity);
        PlaylistItem item = new PlaylistItem.Builder().setTitle("Clip one")
                .setSources(Collections.singletonList(new PlaybackSource.Builder().setUrl("https://media.example/clip.mp4").build()))
                .build();
        // The view is not attached to the activity here; only the bridges are used.
        PlayerSetupTest.createPlayer(activity, new JWPlayerView(activity), webView, item);
        CastPlayerBridge castPlayer = (CastPlayerBridge) shadowOf(webView).getJavascriptInterface("CastPlayerBridge");
        castPlayer.setCastMediaItem(PlaylistItemJsonFactory.create().toJson(item).toString(), 0, 0, false);
        idle();

        // A control bridge made on the cast player bridge; a volume of 50 arrives on the receiver
        // as a stream volume of 0.5.
        new CastControlBridge(castPlayer, null).setVolume(50);
        idle();
        RemoteMediaClient receiver = CastContext.getSharedInstance(app).getSessionManager().getCurrentCastSession().getRemoteMediaClient();
        assertEquals(0.5, receiver.getMediaStatus().getStreamVolume(), 0.0);
        // Setting the volume leaves the playback rate at 1.0.
        assertEquals(1.0, receiver.getMediaStatus().getPlaybackRate(), 0.0);
        controller.pause().stop().destroy();
    }

    @Test
    public void aCastDeviceFoundIsListedInTheCastMenu() throws Exception {
        // No session is started in this test; the cast button still shows once the page reports
        // play.
        Context app = hostThatCasts();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = controller.get();
        JWPlayerView view = new JWPlayerView(activity);
        activity.setContentView(view);
        WebView webView = new WebView(activity);
        PlaylistItem item = new PlaylistItem.Builder().setTitle("Clip one").build();
        PlayerApi player = PlayerSetupTest.createPlayer(activity, view, webView, item);
        player.setAdListener(new PlayerConfig.PlayerConfigBuilder()
                .setControlComponents(Collections.singletonList(item)).build());
        idle();
        // the page plays: casting is offered
        ((ScriptEventBridge<?>) shadowOf(webView).getJavascriptInterface("PlaybackEventHandler"))
                .onEvent(PlaybackEvent.PLAY.ordinal(), new JSONObject().put("oldstate", "idle").toString());
        idle();
        View castButton = view.getControlsContainer().getCenterControlsView().findViewById(R.id.controls_cast_btn);
        assertEquals(View.VISIBLE, castButton.getVisibility());
        castButton.performClick();
        idle();

        // Play services' route discovery finds a cast device on the network
        Parcel parcel = Parcel.obtain();
        // An object header with no fields, so CastDevice is read back with its fields at their
        // defaults, enough to put in the route's extras.
        SafeParcelWriter.finishObjectHeader(parcel, SafeParcelWriter.beginObjectHeader(parcel));
        parcel.setDataPosition(0);
        Bundle extras = new Bundle();
        // putInBundle stores the device in the extras, which is how the route carries its cast
        // device.
        CastDevice.CREATOR.createFromParcel(parcel).putInBundle(extras);
        IntentFilter remotePlayback = new IntentFilter();
        // The route offers the remote playback category and the remote playback type.
        remotePlayback.addCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK);
        MediaRouteProvider discovery = new MediaRouteProvider(app) { };
        discovery.setDescriptor(new MediaRouteProviderDescriptor.Builder().addRoute(
                new MediaRouteDescriptor.Builder("living-room", "Living room TV").addControlFilter(remotePlayback)
                        .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE).setExtras(extras).build()).build());
        // Adding the provider publishes its route to the app's MediaRouter.
        MediaRouter.getInstance(app).addProvider(discovery);

        ListView devices = view.getControlsContainer().getCastingMenuView().findViewById(R.id.controls_cast_devices);
        // The list fills after the router's callbacks, so the test waits for one row, whose text
        // is the route's name.
        waitUntil("the device in the cast menu", () -> devices.getChildCount() == 1);
        assertTrue(devices.getAdapter() instanceof CastDeviceAdapter);
        assertEquals("Living room TV", ((TextView) devices.getChildAt(0)).getText().toString());
        controller.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
