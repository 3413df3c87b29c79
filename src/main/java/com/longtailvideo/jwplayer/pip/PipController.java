/*
 * Drives Android picture-in-picture for the player. When bindActivity receives an activity, it
 * registers a broadcast receiver and hands enterPip to the center controls; passing null reverses
 * that. enterPip fixes an aspect ratio and source hint from the player view, hides the player UI
 * and asks the activity to enter the mode, publishing OPEN on success; setControlsVisible(false)
 * restores the UI and publishes CLOSE. The window shows rewind, play/pause and forward actions
 * whose broadcasts return to PipActionReceiver as player calls. Ad, stop and mute callbacks choose
 * the middle icon, and a lifecycle observer's paused flag gates automatic entry when system
 * dialogs close.
 */
package com.longtailvideo.jwplayer.pip;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Rational;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.Lifecycle;

import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.ui.ControlsController;
import com.jwplayer.ui.viewmodel.ControlsViewModel;
import com.jwplayer.ui.viewmodel.DisplayViewModel;
import com.longtailvideo.jwplayer.core.PlaybackState;
import com.longtailvideo.jwplayer.core.PlayerApi;
import com.longtailvideo.jwplayer.core.bridge.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.OpenCloseDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaybackStateDispatcher;
import com.longtailvideo.jwplayer.core.bridge2.ErrorEventBridge;
import com.longtailvideo.jwplayer.core.events.AdEvent2;
import com.longtailvideo.jwplayer.core.events.MenuEvent;
import com.longtailvideo.jwplayer.core.events.PlaybackEvent;

import player.api.ControlComponent;
import app.event.AdProgressEvent;
import app.event.MuteEvent;
import app.event.PauseEvent;
import app.event.ResumeEvent2;
import app.event.StopEvent;
import app.events.AdListener2;
import app.events.StopEventListener;
import app.events.MuteEventListener;
import app.events.ContentListener;
import app.ui.res.IconResources;
import app.ui.res.SharedResources;

import java.util.ArrayList;

/**
 * Controller for picture in picture functionality
 */
public final class PipController implements AdListener2, ContentListener, StopEventListener,
        MuteEventListener, PipHost {

    // reference to the activity which is set when the player binds to an activity
    private Activity activity;

    /**
     * Set and cleared by bindActivity; hidden when entering the mode and shown again by
     * setControlsVisible(false).
     */
    private ActionBar actionBar;
    private final ErrorEventBridge errors;
    private final ControlsController components;
    private final PlaybackState playbackState;
    /**
     * Both view models are looked up on every bindActivity call; when either is null, the steps
     * that use it are skipped.
     */
    private ControlsViewModel centerControls;
    private DisplayViewModel playerControlsContainer;
    // index of the middle action: 0 pause icon, 1 play icon, 2 no play/pause icon
    private int playerState = 1;
    private final PlayerApi player;
    private final PlaybackStateDispatcher events;
    private final AdEventDispatcher adEvents;
    /**
     * Each dispatcher receives MenuEvent.OPEN after a successful entry and MenuEvent.CLOSE when
     * setControlsVisible(false) restores the UI.
     */
    private final OpenCloseDispatcher[] listeners;
    private final JWPlayerView playerView;

    /**
     * Created on each non-null bind and kept so that the same instance can be unregistered when
     * unbinding with null.
     */
    private BroadcastReceiver actionReceiver;
    /**
     * Static, so every controller shares it. bindActivity replaces it with the package name, and
     * both the action intents and the receiver filter use it, so the two must agree for taps to
     * arrive.
     */
    private static String actionName = "media_control";

    /**
     * bindActivity implements this with enterPip and hands it to the center controls, so calling
     * isAllowed there runs enterPip and returns its result.
     */
    public interface PipCallback {
        /**
         * Requests picture in picture; returns true if it was entered
         */
        boolean isAllowed();
    }
    private PipCallback pipCallback;

    // tracks if player should auto enter pip mode
    private boolean autoEnterPip = true;
    /**
     * Set by the lifecycle observer on pause and cleared on resume; while true, closing system
     * dialogs does not start automatic entry.
     */
    boolean paused = false;

    /**
     * Both are computed from the player view on the first enterPip and then reused for later
     * entries, so a later change in view size or position is not picked up.
     */
    private Rational aspectRatio = null;
    private Rect sourceRect = null;
    /**
     * Stays null below API 26, where every PIP path returns before using it.
     */
    private PictureInPictureParams.Builder paramsBuilder;

    /**
     * Registers a lifecycle observer that keeps paused updated; no activity is bound yet, so
     * bindActivity must run before enterPip or the action updates can work.
     */
    public PipController(@NonNull PlayerApi player, @NonNull ControlsController components,
                         @NonNull PlaybackState playbackState, @NonNull ErrorEventBridge errorEventBridge,
                         @NonNull PlaybackStateDispatcher events,
                         @NonNull AdEventDispatcher adEvents,
                         @NonNull OpenCloseDispatcher[] listeners,
                         @NonNull JWPlayerView playerView,
                         @NonNull Rational sourceRectRatio,
                         @NonNull Rational pipAspectRatio,
                         @NonNull Lifecycle lifecycle) {
        // Initialize lifecycle listener and add lifecycle scope
        new PrivateLifecycleObserverPhi(lifecycle, this);

        // store components and player objects
        this.activity = null;
        this.errors = errorEventBridge;
        this.components = components;
        this.playbackState = playbackState;
        this.playerView = playerView;
        this.player = player;
        this.events = events;
        this.adEvents = adEvents;
        this.listeners = listeners;

        // if pip is supported, create new pip builder
        if (isPipSupported()) {
            this.paramsBuilder = new PictureInPictureParams.Builder();
        }
    }


    // PIP requires Android O (API 26) or newer
    private static boolean isPipSupported() {
        // API 26 is the level that added PictureInPictureParams and RemoteAction; every PIP path
        // checks this first.
        return Build.VERSION.SDK_INT >= 26;
    }

    // reports error when PIP is not supported
    private void reportPipUnsupported() {
        errors.sendErrorCode("Error Code: 272101 Picture in picture is not supported", 272101);
    }

    // reports not registered error
    private void reportNotRegistered() {
        errors.sendErrorCode("Error Code: 272102 Activity was not registered for picture in picture",
                272102);
    }

    // updates VideoActions for PIP based on player state
    private void updatePipActions(int newState) {

        // Needs a bound activity. The whole list is rebuilt each time because setActions replaces
        // all actions at once.
        if (!isPipSupported()) {
            return;
        }

        ArrayList<RemoteAction> actions = new ArrayList<>();
        Icon icon, rewindIcon, forwardIcon;
        PendingIntent pendingIntent, rewindIntent, forwardIntent;
        RemoteAction remoteAction, rewindRemote, forwardRemote;
        Intent i ,rewindIntentAction, forwardIntentAction;

        // Indexed by newState, so only 0 to 2 are valid: 0 shows pause, 1 shows play, and 2 shows
        // a transparent icon that hides the control. The broadcast carries the same number back to
        // the receiver.
        int[] pipActions = {IconResources.exo_icon_pause, IconResources.exo_icon_play, SharedResources.transparent};

        // obtain correct icons
        icon = Icon.createWithResource(activity.getApplicationContext(), pipActions[newState]);
        // add rewind and fast forward functionality
        rewindIcon = Icon.createWithResource(activity.getApplicationContext(),
                IconResources.exo_icon_rewind);
        forwardIcon = Icon.createWithResource(activity.getApplicationContext(),
                IconResources.exo_icon_fastforward);

        // set common pending intent tags
        i = new Intent(actionName).putExtra(
                "player_state", newState);

        // rewind pendingIntent.
        rewindIntentAction = new Intent(actionName).putExtra(
                "player_state", 3);

        // fast forward pendingIntent.
        forwardIntentAction = new Intent(actionName).putExtra(
                "player_state", 4);


        // attach intents to pending intents
        pendingIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), newState, i, 0);
        // Distinct request codes 0 to 4 keep the three actions apart. PendingIntent matching
        // ignores extras, so a shared code would make them reuse one intent with the first extras.
        rewindIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), 3, rewindIntentAction, 0);
        forwardIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), 4, forwardIntentAction, 0);

        // setting rewind action
        rewindRemote = new RemoteAction(rewindIcon, "", "", rewindIntent);
        // Title and description are empty, so only the icon identifies each action.
        remoteAction = new RemoteAction(icon, "", "", pendingIntent);
        // setting 10 secs forward action
        forwardRemote = new RemoteAction(forwardIcon, "", "", forwardIntent);

        // add actions to list
        actions.add(rewindRemote);
        // List order is the order shown in the window: rewind, play/pause, forward.
        actions.add(remoteAction);
        actions.add(forwardRemote);

        // set actions
        paramsBuilder.setActions(actions);

        // update configuration
        activity.setPictureInPictureParams(paramsBuilder.build());
    }

    // obtains name used to determine which intent caused onReceive to fire
    static String getActionName() {
        // Reads the static field at receive time, so it reflects the most recent bind.
        return actionName;
    }

    // used by the BroadcastReceiver callback to determine which event to fire
    public final class PipActionReceiver extends BroadcastReceiver {

        /**
         * Maps player_state to a player call: 0 pauses, 1 plays, 3 rewinds, 4 seeks 10 seconds
         * past the current position, and 2 does nothing. For example, tapping the middle action
         * while it shows pause sends 0, which pauses.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {

            // ensure that the intent isn't null
            if (intent == null) {
                return;
            }
            // link pending intents to video actions
            if (getActionName().equals(intent.getAction())) {
                if (intent.hasExtra("player_state")) {

                    int param = 0;
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        param = extras.getInt("player_state", 0);
                    }

                    // Zero needs its own branch because it is also the fallback when the extras
                    // bundle cannot be read.
                    if (param != 0) {

                        switch (param) {
                            case 1:
                                player.play();
                                break;
                            case 3:
                                player.rewind();
                                break;
                            case 4:
                                // Example: at position 42.5 this seeks to 52.5. The position is
                                // read from the shared playback state when the tap arrives.
                                player.seek(playbackState.position + 10.0);
                                break;
                            default:
                                break;
                        }
                    } else {
                        player.pause();
                    }
                }
                // auto enter pip when system dialogs are closed
            } else if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Automatic entry needs the flag set, an activity that is not paused, and the mode
                // not already active. enterPip then runs its own checks and error reports as for a
                // manual request.
                if (autoEnterPip && !paused) {
                    if (!isInPip()) {
                        enterPip();
                    }
                }
            }
        }
    }

    // shows the pause action
    @Override
    public final void onAdEvent(app.event.AdEvent2 adEvent) {
        // Ad events select the pause icon. The params are pushed to the activity even outside PIP,
        // so they apply on the next entry.
        playerState = 0;
        if (isPipSupported()) {
            updatePipActions(0);
        }
    }

    // hides the play/pause action
    @Override
    public final void onAdProgressEvent(AdProgressEvent adProgressEvent) {
        // Index 2 puts the transparent icon in the middle, and its broadcast is ignored by the
        // receiver.
        playerState = 2;
        if (isPipSupported()) {
            updatePipActions(2);
        }
    }

    // shows the play action
    @Override
    public final void onStopEvent(StopEvent stopEvent) {
        // Unlike the ad callbacks, the icon is pushed only while in PIP; otherwise enterPip
        // applies playerState on the next entry.
        playerState = 1;
        if (isInPip()) {
            updatePipActions(1);
        }
    }

    @Override
    public final void onMuteEvent(MuteEvent muteEvent) {
        // Selects the pause icon index, pushed to the window only while in PIP.
        playerState = 0;
        if (isInPip()) {
            updatePipActions(0);
        }
    }

    /**
     * A non-null activity binds: the controller stores it, switches the action name to its
     * package, subscribes to play, pause and ad-break events, registers the receiver and enables
     * the PIP button. Null undoes all of this. Both paths end with the API check and return true.
     */
    @Override
    public final boolean bindActivity(Activity activity, ActionBar actionBar) {
        // Looked up before the branch so that unbinding can also reach the center controls.
        this.centerControls = (ControlsViewModel) components.getView(ControlComponent.CENTER_CONTROLS );
        this.playerControlsContainer = (DisplayViewModel) components.getView(ControlComponent.PLAYER_CONTROLS_CONTAINER);

        if (activity != null) {
            this.activity = activity;
            // Must be set before the filter below is built, since the filter and the later action
            // intents both use this name.
            actionName = activity.getPackageName();

            events.register(PlaybackEvent.PLAY, this);
            events.register(PlaybackEvent.PAUSE, this);

            actionReceiver = new PipActionReceiver();

            adEvents.register(AdEvent2.AD_BREAK_START, this);
            adEvents.register(AdEvent2.AD_BREAK_END, this);

            this.actionBar = actionBar;
            IntentFilter filter = new IntentFilter();
            filter.addAction(actionName);
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // Besides action taps, the filter listens for closing system dialogs, which drives
            // automatic entry.
            this.activity.registerReceiver(actionReceiver, filter);

            // Hook up pip controller with ui
            if (centerControls != null) {
                // The callback is enterPip itself, so the center controls start PIP directly.
                this.pipCallback = this::enterPip;
                this.centerControls.pipEnabled = true;
                this.centerControls.pipController = this.pipCallback;
            }
        } else {

            events.unregister(PlaybackEvent.PLAY, this);
            events.unregister(PlaybackEvent.PAUSE, this);

            adEvents.unregister(AdEvent2.AD_BREAK_START, this);
            adEvents.unregister(AdEvent2.AD_BREAK_END, this);

            // unregisters earlier instance
            if (this.activity != null) {
                // Unregisters only after a bind, because unregistering a receiver that was never
                // registered throws IllegalArgumentException.
                this.activity.unregisterReceiver(actionReceiver);
            }
            this.activity = activity;
            this.actionBar = null;
            this.actionReceiver = null;

            // Remove connection between pip controller and ui
            if (this.centerControls != null) {
                this.centerControls.pipEnabled = false;
                this.centerControls.pipController = null;
            }
            this.pipCallback = null;
        }

        // Below API 26, both binding and unbinding report 272101, but the bind or unbind itself
        // still takes effect.
        if (!isPipSupported()) {
            reportPipUnsupported();
        }

        return true;
    }

    @Override
    public final void setControlsVisible(boolean controlsVisible) {
        // Only false has an effect; true passes the check and returns with nothing changed.
        if (!isPipSupported()) {
            reportPipUnsupported();
            return;
        }
        if (!controlsVisible) {
            // restore the player UI after leaving pip
            if (actionBar != null) {
                actionBar.show();
            }
            this.components.setControlsVisible(true);
            this.playbackState.setUiVisible(true);
            if (playerControlsContainer != null) {
                playerControlsContainer.setVisible(true);
            }
            for (OpenCloseDispatcher dispatcher : listeners) {
                // Listeners receive CLOSE with a PauseEvent carrying the player.
                dispatcher.publish(MenuEvent.CLOSE, new PauseEvent(playerView.getPlayer()));
            }
        }
    }

    @Override
    public final boolean isInPip() {
        // With no bound activity, or below API 26, this reports false instead of querying the
        // window.
        if (activity != null && isPipSupported()) {
            return activity.isInPictureInPictureMode();
        }
        return false;
    }

    // called to enter picture in picture
    public final boolean enterPip() {
        // Returns true only when the system accepts the request; every error path reports a code
        // and returns false.
        if (!isPipSupported()) {
            reportPipUnsupported();
            return false;
        }

        // if the activity is null, report not registered error
        if (this.activity == null || this.paramsBuilder == null) {
            if (this.activity == null) {
                reportNotRegistered();
            } else {
                errors.sendErrorCode(
                        "Error Code: 272103 There was an error entering picture in picture",
                        272103);
            }
            return false;
        } else {
            // if player is not already in picture in picture, hide ui
            if (!isInPip()) {

                // Example: a 1280 by 720 view gives the ratio 1280/720, which then stays fixed for
                // later entries.
                if (this.aspectRatio == null) {
                    this.aspectRatio = new Rational(this.playerView.getWidth(),
                            this.playerView.getHeight());
                }
                this.paramsBuilder.setAspectRatio(this.aspectRatio);

                if (sourceRect == null) {
                    // The coordinates of the player view on the screen.
                    int[] location = new int[2];

                    // Screen position of the view's top-left corner, which anchors the transition
                    // hint.
                    playerView.getLocationOnScreen(location);
                    sourceRect = new Rect(location[0], location[1],
                            playerView.getWidth(), playerView.getHeight());
                }
                this.paramsBuilder.setSourceRectHint(sourceRect);
                // Pushes the current middle icon into the builder before the params are built for
                // entry.
                updatePipActions(playerState);

                // hide controls
                components.setControlsVisible(false);
                playbackState.setUiVisible(false);
                if(playerControlsContainer != null){
                    // On screens measuring 7 inches or more the container stays visible in the
                    // small window; on smaller screens it is hidden.
                    if(checkDeviceTablet()){
                        playerControlsContainer.setVisible(true);

                    }else {
                        playerControlsContainer.setVisible(false);

                    }
                }
                // hides the action bar if it exists
                if (actionBar != null) {
                    actionBar.hide();
                }

                // attempt to enter pip
                if (activity.enterPictureInPictureMode(paramsBuilder.build())) {
                    //Inform dispatchers that PIP has been enabled
                    for (OpenCloseDispatcher dispatcher : listeners) {
                        // Published only after a successful entry; a refusal leaves the controls
                        // hidden and notifies no listener.
                        dispatcher.publish(MenuEvent.OPEN, new ResumeEvent2(playerView.getPlayer()));
                    }
                    return true;
                } else {
                    // failure entering PIP
                    return false;
                }
            } else {
                // Being in PIP already counts as an error, with the same code as a missing
                // builder.
                errors.sendErrorCode(
                        "Error Code: 272103 There was an error entering picture in picture",
                        272103);
            }
        }
        return false;
    }

    /**
     * Estimates the screen diagonal in inches from the display metrics and treats 7 or more as a
     * tablet. Example: 1080 by 1920 pixels at 420 dpi is about 2.57 by 4.57 inches, a 5.2 inch
     * diagonal, so the result is false.
     */
    private boolean checkDeviceTablet(){
        boolean tabletSize = false;

        // Acts as a null check on the activity; with no activity the result is false.
        if (activity instanceof Activity) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float yInches = metrics.heightPixels / metrics.ydpi;
            float xInches = metrics.widthPixels / metrics.xdpi;
            double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);
            tabletSize = diagonalInches >= 7.0;
        }
        return tabletSize;
    }
}
