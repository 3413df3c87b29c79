/*
 * Connects the cast framework to the web player by running casting-plugin scripts when sessions
 * start, resume or end, when receiver volume changes and when the app moves between foreground and
 * background. Script-facing methods marked @JavascriptInterface hand their work to the handler:
 * queries go through MainThreadCall and return its result, while listener registration is only
 * posted. A session listener keeps the shared casting flag, which seek completion reads to restart
 * casting. A session that starts connecting attaches a media-route callback that ends the session
 * if its route is unselected; the end of the session detaches it.
 */
package com.longtailvideo.jwplayer.cast;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import androidx.lifecycle.Lifecycle;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.longtailvideo.jwplayer.core.bridge.dispatch.EventRegistry;
import com.longtailvideo.jwplayer.core.events.PlaybackEvent;
import com.longtailvideo.jwplayer.core.events.SetupEvent;

import ad.util.MainThreadCall;
import app.event.TextEvent;
import app.seek.events.SeekCompletionListener;

public final class CastManager implements SeekCompletionListener {
    private final MediaRouter mediaRouter;
    private final SessionManagerListener<CastSession> sessionListener;
    /**
     * Deselecting the route ends the current session with stopCasting true, so receiver playback
     * stops as well.
     */
    private final MediaRouter.Callback routerCallback = new MediaRouter.Callback() {
        @Override
        public final void onRouteUnselected(MediaRouter mediaRouter, MediaRouter.RouteInfo routeInfo, int i) {
            castContext.getSessionManager().endCurrentSession(true);
        }
    };
    private CastContext castContext;
    private Handler handler;
    private Cast.Listener castListener;
    private PlayerScriptBridge bridge;
    /**
     * True from a session start or resume until its end or a failed start or resume; read by
     * onComplete.
     */
    private boolean casting = false;

    @JavascriptInterface
    public final void addSessionManagerListener() {
        // Posted so the session manager is used on the handler's thread, not the script thread
        // that calls this; registration happens after this returns.
        this.handler.post(() -> addSessionListener());
    }

    @JavascriptInterface
    public final String getDeviceName() {
        // Returns an empty string, not null, when there is no session or device.
        return (String) new MainThreadCall<>(this.handler, () -> currentDeviceName()).executeBlocking();
    }

    @JavascriptInterface
    public final String getMediaClientCurrentItemJsonString() {
        // Returns null when there is no session, remote media client or media info.
        return (String) new MainThreadCall<>(this.handler, () -> currentItemJson()).executeBlocking();
    }

    @JavascriptInterface
    public final boolean isActive() {
        return (Boolean) new MainThreadCall<>(this.handler, () -> isSessionActive()).executeBlocking();
    }

    @JavascriptInterface
    public final boolean isAvailable() {
        return (Boolean) new MainThreadCall<>(this.handler, () -> isCastAvailable()).executeBlocking();
    }

    @JavascriptInterface
    public final void removeSessionManagerListener() {
        this.handler.post(() -> removeSessionListener());
    }

    @Override
    public final void onComplete() {
        // Seek completion re-runs startCasting only while a session has started or resumed;
        // otherwise nothing happens.
        if (this.casting) {
            this.bridge.runScript("startCasting();");
        }
    }

    public CastManager(CastContext castContext, MediaRouter mediaRouter, PlayerScriptBridge bridge, Handler handler, Lifecycle lifecycle, EventRegistry<SetupEvent> setupEvents, EventRegistry<PlaybackEvent> playbackEvents) {
        this.castContext = castContext;
        this.mediaRouter = mediaRouter;
        this.bridge = bridge;
        this.handler = handler;
        // Volume callbacks are posted; sendVolumeChanged then reads the level from whichever
        // session is current when the task runs.
        this.castListener = new Cast.Listener() {
            @Override
            public final void onVolumeChanged() {
                handler.post(() -> sendVolumeChanged());
            }
        };
        setupEvents.register(SetupEvent.SETUP, this);
        this.sessionListener = new SessionManagerListener() {
            @Override
            public final void onSessionStarting(Session session) {
                // The route callback is attached while the session is still connecting, so
                // deselecting the route during connection already ends it.
                handler.post(() -> addRouteCallback());
            }

            @Override
            public final void onSessionStarted(Session session, String sessionId) {
                CastSession castSession = (CastSession) session;
                // The script is told before the flag is set and before the volume listener is
                // attached to this session.
                bridge.runScript("startCasting();");
                casting = true;
                castSession.addCastListener(castListener);
            }

            @Override
            public final void onSessionResumed(Session session, boolean wasSuspended) {
                // A resumed session runs resumeCasting instead of startCasting; the volume
                // listener is not attached on this path.
                bridge.runScript("resumeCasting();");
                casting = true;
            }

            @Override
            public final void onSessionEnding(Session session) {
            }

            @Override
            public final void onSessionEnded(Session session, int errorCode) {
                CastSession castSession = (CastSession) session;
                bridge.runScript("stopCasting();");
                // Posted so the media router is used on the handler's thread; it undoes
                // addRouteCallback from onSessionStarting.
                handler.post(() -> removeRouteCallback());
                casting = false;
                // Detaches the per-session volume listener attached in onSessionStarted.
                castSession.removeCastListener(castListener);
                // Codes 2104 and 2003 produce the media file warning; other codes produce the
                // general warning, and codes 0 and 8 produce none.
                if (errorCode == 2104 || errorCode == 2003) {
                    playbackEvents.publish(PlaybackEvent.WARNING, new TextEvent(null, "Could not cast the chosen media file Chromecast error: ".concat(String.valueOf(errorCode)), errorCode));
                } else if (errorCode != 0 && (errorCode != 8 || errorCode == 7)) {
                    // Example: code 15 is neither 0 nor 8, so it lands here and the message ends
                    // with "Chromecast error: 15".
                    playbackEvents.publish(PlaybackEvent.WARNING, new TextEvent(null, "Encountered error with cast playback Chromecast error: ".concat(String.valueOf(errorCode)), errorCode));
                }
            }

            @Override
            public final void onSessionResuming(Session session, String path) {
            }

            @Override
            public final void onSessionResumeFailed(Session session, int errorCode) {
                // A failed resume clears the flag and publishes a warning; no script call is made.
                casting = false;
                playbackEvents.publish(PlaybackEvent.WARNING, new TextEvent(null, "Failed to resume cast session", errorCode));
            }

            @Override
            public final void onSessionSuspended(Session session, int suspendReason) {
            }

            @Override
            public final void onSessionStartFailed(Session session, int errorCode) {
                // A failed start clears the flag and publishes a warning with the code; the script
                // gets no stopCasting.
                casting = false;
                playbackEvents.publish(PlaybackEvent.WARNING, new TextEvent(null, "Failed to start cast session", errorCode));
            }
        };
        // If a session is already connected when this is built, the script is told to resume, but
        // casting stays false until a session callback sets it.
        if (hasActiveSession()) {
            this.bridge.runScript("resumeCasting();");
        }
        // Posted so the observer registers with the lifecycle on the handler's thread, after the
        // constructor returns.
        handler.post(() -> observeLifecycle(lifecycle));
    }

    private CastSession currentSession() {
        return this.castContext.getSessionManager().getCurrentCastSession();
    }

    private String currentItemJson() {
        CastSession castSession = currentSession();
        if (castSession == null || castSession.getRemoteMediaClient() == null || castSession.getRemoteMediaClient().getMediaInfo() == null) {
            return null;
        }
        // The media info is turned into JSON via zza and then into its string form.
        return castSession.getRemoteMediaClient().getMediaInfo().zza().toString();
    }

    private String currentDeviceName() {
        // Empty is the default kept when no session or device is found.
        String str = "";
        CastSession session = this.currentSession();
        if (session != null) {
            CastDevice castDevice = session.getCastDevice();
            if (castDevice != null) {
                str = castDevice.getFriendlyName();
            }
        }

        return str;
    }

    private Boolean isSessionActive() {
        CastSession session = this.currentSession();
        // A session counts as active only when it exists and is not disconnected.
        return session != null && !session.isDisconnected();
    }

    private Boolean isCastAvailable() {
        // Every state but NO_DEVICES_AVAILABLE counts, so a device that is present but not yet
        // connected still reports true.
        return castContext.getCastState() != CastState.NO_DEVICES_AVAILABLE;
    }

    private void removeSessionListener() {
        this.castContext.getSessionManager().removeSessionManagerListener(this.sessionListener, CastSession.class);
    }

    private void addSessionListener() {
        // Remove first so the listener is never registered twice
        this.castContext.getSessionManager().removeSessionManagerListener(this.sessionListener, CastSession.class);
        this.castContext.getSessionManager().addSessionManagerListener(this.sessionListener, CastSession.class);
    }

    private void removeRouteCallback() {
        this.mediaRouter.removeCallback(this.routerCallback);
    }

    private void addRouteCallback() {
        // Removing first means repeated session starts never stack two copies of the callback.
        this.mediaRouter.removeCallback(this.routerCallback);
        // Only routes that support remote playback are watched.
        MediaRouteSelector selector = new MediaRouteSelector.Builder().addControlCategory("android.media.intent.category.REMOTE_PLAYBACK").build();
        this.mediaRouter.addCallback(selector, this.routerCallback);
    }

    private void sendVolumeChanged() {
        // Reads the volume from the current session; nothing is sent if no session exists when the
        // posted task runs.
        CastSession session = this.currentSession();
        if (session == null) {
            return;
        }
        // Example: a session volume of 0.5 runs triggerVolumeChanged(0.5);.
        this.bridge.runScript("triggerVolumeChanged(" + session.getVolume() + ");");
    }

    private void observeLifecycle(Lifecycle lifecycle) {
        // The observer registers itself in its constructor; the lifecycle's observer list keeps
        // it, so no field is needed.
        new PrivateLifecycleObserverNcp(lifecycle, this);
    }

    private void postBackgroundState(boolean isBackgrounded) {
        this.handler.post(() -> sendBackgroundState(isBackgrounded));
    }

    private void sendBackgroundState(boolean isBackgrounded) {
        // The flag is quoted, so the script receives the string 'true' or 'false', not a boolean.
        this.bridge.runScript("onBackgrounded('" + isBackgrounded + "');");
    }

    /**
     * Same test as isSessionActive, but returns a primitive for direct Java callers on the current
     * thread.
     */
    public final boolean hasActiveSession() {
        CastSession session = this.currentSession();
        return session != null && !session.isDisconnected();
    }

    public final void onLifecycleStop() {
        // Both stop and pause report backgrounded and only resume clears it, so a pause followed
        // by a stop sends true twice.
        postBackgroundState(true);
    }

    public final void onLifecycleResume() {
        postBackgroundState(false);
    }

    public final void onLifecyclePause() {
        postBackgroundState(true);
    }
}
