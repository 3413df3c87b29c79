// Stand-in for ExoPlayer's cast extension CastPlayer (com.google.android.exoplayer2:extension-cast,
// served only from Google's Maven repository). Only the members the project calls, written on the
// Cast framework (play-services-cast-framework): it follows the CastContext's session and sends
// items to the session's RemoteMediaClient. Without a session it does nothing.
package com.google.android.exoplayer2.ext.cast;

import androidx.annotation.Nullable;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public final class CastPlayer {

    @Nullable private final SessionManager sessionManager;
    @Nullable private RemoteMediaClient remoteMediaClient;
    @Nullable private SessionAvailabilityListener sessionAvailabilityListener;

    /**
     * A null CastContext is accepted and then no session is ever found; the extension's
     * constructor reads the session manager from the context directly.
     */
    public CastPlayer(@Nullable CastContext castContext) {
        sessionManager = castContext != null ? castContext.getSessionManager() : null;
        if (sessionManager != null) {
            sessionManager.addSessionManagerListener(new SessionListener(), CastSession.class);
            CastSession session = sessionManager.getCurrentCastSession();
            remoteMediaClient = session != null ? session.getRemoteMediaClient() : null;
        }
    }

    public boolean isCastSessionAvailable() {
        return remoteMediaClient != null;
    }

    /** The remote stream's position in ms, 0 without a session. */
    public long getContentPosition() {
        // Without a session this gives 0; the extension gives the last position it saw.
        return remoteMediaClient != null ? remoteMediaClient.getApproximateStreamPosition() : 0;
    }

    public void setSessionAvailabilityListener(@Nullable SessionAvailabilityListener listener) {
        sessionAvailabilityListener = listener;
    }

    /** Replaces the remote queue with this item and starts it at positionMs. */
    public void loadItem(MediaQueueItem item, long positionMs) {
        if (remoteMediaClient != null) {
            remoteMediaClient.queueLoad(new MediaQueueItem[] {item}, 0, MediaStatus.REPEAT_MODE_REPEAT_OFF, positionMs, null);
        }
    }

    /** Removes the remote queue item with this item id. */
    public void removeItem(int itemId) {
        if (remoteMediaClient != null) {
            remoteMediaClient.queueRemoveItem(itemId, null);
        }
    }

    /**
     * Only sends play or pause; the extension also updates its own playWhenReady state at once and
     * tells its player listeners.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        if (remoteMediaClient != null) {
            if (playWhenReady) {
                remoteMediaClient.play();
            } else {
                remoteMediaClient.pause();
            }
        }
    }

    /**
     * Only swaps the client and tells the availability listener; the extension also registers for
     * the client's status and progress updates and refreshes its timeline.
     */
    private void setRemoteMediaClient(@Nullable RemoteMediaClient client) {
        if (remoteMediaClient == client) {
            return;
        }
        remoteMediaClient = client;
        if (sessionAvailabilityListener != null) {
            if (client != null) {
                sessionAvailabilityListener.onCastSessionAvailable();
            } else {
                sessionAvailabilityListener.onCastSessionUnavailable();
            }
        }
    }

    private final class SessionListener implements SessionManagerListener<CastSession> {
        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            setRemoteMediaClient(session.getRemoteMediaClient());
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            setRemoteMediaClient(session.getRemoteMediaClient());
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            setRemoteMediaClient(null);
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
            setRemoteMediaClient(null);
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionStarting(CastSession session) {
        }

        @Override
        public void onSessionEnding(CastSession session) {
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
        }
    }
}
