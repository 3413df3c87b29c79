/*
 * Drives the cast device menu and cast connection state of a player UI through LiveData. When the
 * Chromecast plugin is installed, the constructor builds three callbacks: a session listener that
 * turns cast session lifecycle events into a connection state and device name, a remote media
 * client callback that marks the connection as connected once the receiver reports playing, and a
 * media router callback that republishes the list of cast routes. Showing the menu through
 * setVisible starts active route discovery and pauses local playback if it was playing and no cast
 * is connected; hiding it stops discovery and resumes that playback. release unhooks the router
 * and session callbacks before dropping every reference.
 */
package com.jwplayer.ui.viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.jwplayer.ui.BooleanListener;
import com.jwplayer.ui.ControlsVisibilityController;
import com.jwplayer.ui.ListenerUtils;
import com.jwplayer.ui.ConnectionState;
import com.longtailvideo.jwplayer.core.PlayerApi;
import com.longtailvideo.jwplayer.core.PlaybackState;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaybackStateDispatcher;
import com.longtailvideo.jwplayer.core.events.PlaybackEvent;

import ad.util.NullSafe;
import ad.util.PluginModule;

import app.event.MuteEvent;
import app.event.SourceEvent2;
import app.events.MuteEventListener;
import app.events.MediaChangeListener;
import app.ui.config.PlayerConfig;

import player.api.PlayerState;

import java.util.ArrayList;
import java.util.List;

/**
 * Source events copy the connection state into castingState, and mute events force castingState to
 * true.
 */
public final class CastViewModel extends BaseDisplayViewModel
    implements MediaChangeListener, MuteEventListener  {

    /**
     * Limits discovery to routes that support remote playback; stays null when the Chromecast
     * plugin is not installed.
     */
    private MediaRouteSelector routeSelector;

    //
    // Chromecast controller objects
    //
    private MediaRouter.Callback routerCallback;
    /**
     * Registered on a session's RemoteMediaClient in onConnected and unregistered in
     * onDisconnected; it is the only code that sets CONNECTED.
     */
    private RemoteMediaClient.Callback remoteCallback;
    /**
     * Added to the session manager at the end of the constructor and removed in release.
     */
    private SessionManagerListener<CastSession> sessionListener;

    //
    // Player objects
    //
    private PlayerApi player;
    /**
     * Delivers IDLE and PLAY events to this view model between initialize and removeListeners.
     */
    private PlaybackStateDispatcher eventDispatcher;
    /**
     * Receives the ad-showing flag while a session connects, and the dragging flag while the menu
     * is shown.
     */
    private ControlsVisibilityController controls;
    /**
     * Told of every menu visibility change; release clears this list in place, so the caller's
     * list is emptied too.
     */
    private List<BooleanListener> components;
    /**
     * Read by updatePlayback to decide whether opening the menu should pause playback.
     */
    private PlaybackState stateSource;

    //
    // Player state stored while playback is paused for the cast menu.
    //
    private PlayerState playerState;

    //
    // UI LiveData Objects
    //
    public final MutableLiveData<Boolean> castingState;
    /**
     * Holds null until a router callback publishes the filtered cast routes.
     */
    public final MutableLiveData<List<MediaRouter.RouteInfo>> routes;
    /**
     * Holds the connected or connecting device's friendly name, or null when no session is active.
     */
    public final MutableLiveData<String> deviceName;
    /**
     * Holds no value until the first session event, and updatePlayback treats that the same as not
     * connected.
     */
    public final MutableLiveData<ConnectionState> connectionState;

    //
    // Media router and related objects;
    //
    @Nullable
    public MediaRouter mediaRouter;
    /**
     * Replaced on every connect and disconnect with the client of the session involved.
     */
    @Nullable
    private RemoteMediaClient remoteMediaClient;
    /**
     * Nulled in release, which makes isCastAvailable false and turns every guarded method into a
     * no-op.
     */
    @Nullable
    private SessionManager sessionManager;

    /**
     * Default constructor for the viewModel for Cast functionality.
     *
     * @param controlsEvents the ControlsEventDispatcher api
     * @param player local cached player
     * @param stateSource the state source tied to the player
     * @param components the list of components that report on visibility state
     * @param controls the ControlsVisibilityController
     * @param mediaRouter the media router object that will be utilized for chromecast.
     * @param sessionManager the session manager that will be utilized for chromecast.
     * @param eventDispatcher the playback state dispatcher api
     */

    public CastViewModel(@NonNull ControlsEventDispatcher controlsEvents,
                         @NonNull PlayerApi player,
                         @NonNull PlaybackState stateSource,
                         @NonNull List<BooleanListener> components,
                         @NonNull ControlsVisibilityController controls,
                         @Nullable MediaRouter mediaRouter,
                         @Nullable SessionManager sessionManager,
                         @NonNull PlaybackStateDispatcher eventDispatcher
    ){
        super(controlsEvents);
        this.player = player;
        this.stateSource = stateSource;
        this.components = components;
        this.controls = controls;
        this.mediaRouter = mediaRouter;
        this.sessionManager = sessionManager;
        this.eventDispatcher = eventDispatcher;

        //
        // Depending on if the Cast client is installed, initialize the callbacks
        //
        if (PluginModule.CHROMECAST.isInstalled()) {

            // Without the plugin, the callbacks and routeSelector stay null and the session
            // listener is never registered.
            remoteCallback = new RemoteMediaClient.Callback() {

                @Override
                public void onStatusUpdated() {
                    super.onStatusUpdated();
                    // Only a PLAYING status changes anything, so after onConnected the state stays
                    // CONNECTING until the receiver actually starts playing.
                    if (remoteMediaClient != null) {
                        @Nullable MediaStatus status = remoteMediaClient.getMediaStatus();
                        if (status != null) {
                            int playerState = status.getPlayerState();
                            if (playerState == MediaStatus.PLAYER_STATE_PLAYING) {
                                connectionState.setValue(ConnectionState.CONNECTED);
                            }
                        }
                    }
                }
            };

            sessionListener = new SessionManagerListener<CastSession>() {
                @Override
                public void onSessionEnded(@NonNull CastSession castSession, int i) {
                    // A normal end reports DISCONNECTED, while failed starts and resumes below
                    // report ERROR before the same cleanup.
                    connectionState.setValue(ConnectionState.DISCONNECTED);
                    onDisconnected(castSession);
                }

                @Override
                public void onSessionEnding(@NonNull CastSession castSession) {

                }

                @Override
                public void onSessionResumeFailed(@NonNull CastSession castSession, int i) {
                    connectionState.setValue(ConnectionState.ERROR);
                    onDisconnected(castSession);
                }

                @Override
                public void onSessionResumed(@NonNull CastSession castSession, boolean b) {
                    onConnected(castSession);
                }

                @Override
                public void onSessionResuming(@NonNull CastSession castSession, @NonNull String s) {
                    onConnecting(castSession);
                }

                @Override
                public void onSessionStartFailed(@NonNull CastSession castSession, int i) {
                    connectionState.setValue(ConnectionState.ERROR);
                    onDisconnected(castSession);
                }

                @Override
                public void onSessionStarted(@NonNull CastSession castSession, @NonNull String s) {
                    onConnected(castSession);
                }

                @Override
                public void onSessionStarting(@NonNull CastSession castSession) {
                    onConnecting(castSession);
                }

                @Override
                public void onSessionSuspended(@NonNull CastSession castSession, int i) {

                }

                private void onConnecting(CastSession castSession) {
                    setDeviceName(castSession.getCastDevice());
                    connectionState.setValue(ConnectionState.CONNECTING);
                    // The ad-showing flag is set here and cleared only by onDisconnected;
                    // onConnected leaves it set while a session lasts.
                    CastViewModel.this.controls.setAdShowing(true);
                }

                private void onConnected(CastSession castSession) {
                    setDeviceName(castSession.getCastDevice());
                    // Keeping the client lets onStatusUpdated read its media status; a null client
                    // means no status callbacks and the state never reaches CONNECTED.
                    remoteMediaClient = castSession.getRemoteMediaClient();
                    if (remoteMediaClient != null) {
                        remoteMediaClient.registerCallback(remoteCallback);
                    }
                }

                private void onDisconnected(CastSession castSession) {
                    deviceName.setValue(null);
                    CastViewModel.this.controls.setAdShowing(false);
                    // Takes the ending session's own client instead of the stored field, so the
                    // callback is unregistered from the client it was registered on.
                    remoteMediaClient = castSession.getRemoteMediaClient();
                    if (remoteMediaClient != null) {
                        remoteMediaClient.unregisterCallback(remoteCallback);
                    }
                }

                private void setDeviceName(CastDevice castDevice) {
                    // A session without a device publishes a null name, the same value the UI gets
                    // after disconnecting.
                    String friendlyName = castDevice != null ? castDevice.getFriendlyName() : null;
                    deviceName.setValue(friendlyName);
                }
            } ;

            // All three overrides ignore the route argument and rebuild the whole list from
            // mediaRouter.getRoutes(), so adds, changes and removals all publish the same full
            // snapshot.
            routerCallback = new MediaRouter.Callback() {
                @Override
                public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
                    super.onRouteAdded(router, route);
                    if (isCastAvailable()) {
                        // Example: routes [built-in speaker, TV, TV] become [TV], because the
                        // speaker's extras yield no CastDevice and the second TV equals the first.
                        List<MediaRouter.RouteInfo> routeList = CastViewModel.this.mediaRouter.getRoutes();
                        List<MediaRouter.RouteInfo> formattedList = new ArrayList<>();
                        for (MediaRouter.RouteInfo i : routeList) {
                            CastDevice checkdevice = CastDevice.getFromBundle(i.getExtras());
                            if (checkdevice != null && !formattedList.contains(i)) {
                                formattedList.add(i);
                            }
                        }
                        routes.setValue(formattedList);
                    }
                }
                @Override
                public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
                    super.onRouteChanged(router, route);
                    if (isCastAvailable()) {
                        List<MediaRouter.RouteInfo> routeList = CastViewModel.this.mediaRouter.getRoutes();
                        List<MediaRouter.RouteInfo> formattedList = new ArrayList<>();
                        for (MediaRouter.RouteInfo i : routeList) {
                            CastDevice checkdevice = CastDevice.getFromBundle(i.getExtras());
                            if (checkdevice != null && !formattedList.contains(i)) {
                                formattedList.add(i);
                            }
                        }
                        routes.setValue(formattedList);
                    }
                }
                @Override
                public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
                    super.onRouteRemoved(router, route);
                    if (isCastAvailable()) {
                        List<MediaRouter.RouteInfo> routeList = CastViewModel.this.mediaRouter.getRoutes();
                        List<MediaRouter.RouteInfo> formattedList = new ArrayList<>();
                        for (MediaRouter.RouteInfo i : routeList) {
                            CastDevice checkdevice = CastDevice.getFromBundle(i.getExtras());
                            if (checkdevice != null && !formattedList.contains(i)) {
                                formattedList.add(i);
                            }
                        }
                        routes.setValue(formattedList);
                    }
                }

            };
            // Passed to addCallback in startRouteDiscovery to filter which routes the router
            // reports.
            routeSelector = new MediaRouteSelector.Builder()
                .addControlCategory("android.media.intent.category.REMOTE_PLAYBACK")
                .build();
        }
        // The LiveData objects must exist before the session replay below, since onSessionStarted
        // writes deviceName; the callbacks read these fields only when fired.
        this.castingState = new MutableLiveData<>();
        this.routes = new MutableLiveData<>();
        this.deviceName = new MutableLiveData<>();
        this.connectionState = new MutableLiveData<>();

        // LiveData.setValue must run on the main thread, so the constructor has to run there as
        // well.
        routes.setValue(null);
        deviceName.setValue(null);

        //
        // Check for any previous active cast session, and resume it if it exists.
        //
        if (isCastAvailable() && PluginModule.CHROMECAST.isInstalled()) {
            // A session that is already connected when the view model is built is replayed through
            // onSessionStarted, so its device name and remote callback are picked up at once.
            this.sessionManager.addSessionManagerListener(sessionListener, CastSession.class);
            Session previous = sessionManager.getCurrentSession();
            if (previous != null && previous.isConnected()) {
                sessionListener.onSessionStarted((CastSession) previous, previous.getSessionId());
            }
        }

    }

    /**
     * Boolean on whether or not the Chromecast Controller is available.
     *
     * @return true if both the media router and the session manager are present.
     */

    public boolean isCastAvailable() {
        // Both references are nulled in release, so this also reports whether release has already
        // run.
        return mediaRouter != null && sessionManager != null;
    }

    /**
     * Updates the casting state to reflect whether the cast connection is established.
     *
     * @param event The source changed event.
     */

    @Override
    public void onSourceEvent(SourceEvent2 event) {
        if (isCastAvailable()) {
            ConnectionState connection = connectionState.getValue();
            // A null state, before any session event, counts as not casting.
            castingState.setValue(connection == ConnectionState.CONNECTED);
        }
    }

    /**
     * Sets the casting state to true.
     *
     * @param event The mute event
     */

    @Override
    public void onMuteEvent(MuteEvent event) {
        // Mute events mark the player as casting whenever cast is available, whatever the
        // connection state.
        if (isCastAvailable()) {
            castingState.setValue(true);
        }
    }

    /**
     * Attaches the view model which registers the state listeners.
     *
     * @param adConfig the player configuration.
     */

    @Override
    public void initialize(PlayerConfig adConfig) {
        super.initialize(adConfig);
        // Must stay paired with the two unregister calls in removeListeners.
        eventDispatcher.register(PlaybackEvent.IDLE, this);
        eventDispatcher.register(PlaybackEvent.PLAY, this);
    }

    /**
     * Sets the visibility of the component.
     *
     * @param visible TRUE if the menu is visible.
     */

    @Override
    public void setVisible(boolean visible) {
        if (isCastAvailable()) {
            // Yields visible itself, since the argument is a primitive that is never null.
            boolean visibleOrDefault = NullSafe.booleanOrDefault(visible, false);

            if (visibleOrDefault) {
                this.startRouteDiscovery();
            } else {
                // Hiding the menu stops the active scan that startRouteDiscovery began.
                this.mediaRouter.removeCallback(routerCallback);
            }
            super.setVisible(visibleOrDefault);
            ListenerUtils.notifyAll(components, visibleOrDefault);
            // Runs after components are notified, so pausing or resuming follows the menu state
            // just published.
            updatePlayback(visibleOrDefault);
            controls.setDragging(visibleOrDefault);

        } else {
            // Without a router and session manager the menu is forced hidden and playback is never
            // touched.
            super.setVisible(false);
            ListenerUtils.notifyAll(components, false);
            controls.setDragging(false);
        }
    }

    /**
     * Detaches the View Model which unregisters the state listeners.
     */

    @Override
    public void removeListeners() {
        super.removeListeners();
        eventDispatcher.unregister(PlaybackEvent.IDLE, this);
        eventDispatcher.unregister(PlaybackEvent.PLAY, this);
    }

    /**
     * Releases all strong reference to all objects within this class.
     */

    @Override
    public void release() {
        super.release();
        player = null;
        stateSource = null;
        eventDispatcher = null;
        controls = null;
        // The components list comes from the caller, so clearing it affects any other holder of
        // that list.
        components.clear();
        components = null;
        // The callbacks must be removed while both references are still set, because
        // isCastAvailable checks them; nulling first would leave the callbacks registered.
        if (isCastAvailable()) {
            mediaRouter.removeCallback(routerCallback);
            sessionManager.removeSessionManagerListener(sessionListener, CastSession.class);
            remoteMediaClient = null;
        }
        mediaRouter = null;
        sessionManager = null;
        routeSelector = null;
        routerCallback = null;
        remoteCallback = null;
        sessionListener = null;

    }

    /**
     * Public interface that allows users to select a specific route via call.
     *
     * @param route route that the interface will select.
     */

    public void selectRoute(MediaRouter.RouteInfo route) {
        if (isCastAvailable()) {
            // Hiding the menu afterwards removes the router callback and resumes playback if
            // opening the menu had paused it.
            mediaRouter.selectRoute(route);
            setVisible(false);
        }
    }

    /**
     * Starts route discovery to search for local cast devices.
     */

    private void startRouteDiscovery() {
        if (isCastAvailable()) {
            // Active scanning is requested while the menu is open, so nearby devices are probed
            // rather than only passively listed.
            mediaRouter.addCallback(routeSelector,
                    routerCallback,
                    MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
        }
    }

    /**
     * Pauses the player while the menu is shown and not connected, and resumes it once the
     * menu is hidden again.
     *
     * @param shouldPause boolean on if we should pause the player or not.
     */

    private void updatePlayback(Boolean shouldPause) {
        ConnectionState state = connectionState.getValue();
        // Example: the menu opens while PLAYING and the state is CONNECTING, so playerState
        // becomes PLAYING and the player pauses; if the player was paused or a cast is CONNECTED,
        // nothing is recorded.
        if (shouldPause && stateSource.getState() == PlayerState.PLAYING && state != ConnectionState.CONNECTED) {
            playerState = stateSource.getState();
            player.pause();
        }
        // Resumes only what opening the menu paused, then clears the record so a later close
        // cannot resume twice.
        if (!shouldPause && playerState == PlayerState.PLAYING) {
            playerState = null;
            player.play();
        }
    }

}
