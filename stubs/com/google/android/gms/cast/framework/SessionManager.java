// Stand-in for the cast framework's SessionManager (play-services-cast-framework; see CastContext).
// The host starts a session to a receiver with startSession(Intent) (the intent's extras may hold
// the receiver's CastDevice, as CastDevice.putInBundle writes it); the session connects on the main
// looper, as the real one connects asynchronously, and the listeners hear each step.
package com.google.android.gms.cast.framework;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object[]> listeners = new ArrayList<>(); // {listener, session class}
    private CastSession current;
    private final Runnable stateChanged;

    SessionManager(Runnable stateChanged) {
        this.stateChanged = stateChanged;
    }

    /**
     * Every start here connects on the next main-looper turn unless it is replaced first, so
     * onSessionStartFailed and the resuming and suspension callbacks are never sent, unlike the
     * cast framework.
     */
    public void startSession(Intent intent) {
        endCurrentSession(true);
        Bundle extras = intent.getExtras();
        CastSession session = new CastSession(extras != null ? CastDevice.getFromBundle(extras) : null);
        current = session;
        stateChanged.run();
        notify(session, listener -> listener.onSessionStarting(session));
        handler.post(() -> {
            if (current == session) {
                session.state = Session.CONNECTED;
                stateChanged.run();
                notify(session, listener -> listener.onSessionStarted(session, session.getSessionId()));
            }
        });
    }

    public void endCurrentSession(boolean stopCasting) {
        CastSession session = current;
        if (session == null) {
            return;
        }
        notify(session, listener -> listener.onSessionEnding(session));
        if (stopCasting && session.getRemoteMediaClient() != null) {
            session.getRemoteMediaClient().stop();
        }
        session.state = Session.DISCONNECTED;
        current = null;
        stateChanged.run();
        notify(session, listener -> listener.onSessionEnded(session, 0));
    }

    public Session getCurrentSession() {
        return current;
    }

    public CastSession getCurrentCastSession() {
        return current;
    }

    public void addSessionManagerListener(SessionManagerListener<Session> listener) {
        addSessionManagerListener(listener, Session.class);
    }

    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
        if (listener == null) {
            throw new NullPointerException("SessionManagerListener can't be null");
        }
        listeners.add(new Object[]{listener, type});
    }

    public void removeSessionManagerListener(SessionManagerListener<Session> listener) {
        removeSessionManagerListener(listener, Session.class);
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
        listeners.removeIf(entry -> entry[0] == listener && entry[1] == type);
    }

    private interface Call {
        void to(SessionManagerListener<Session> listener);
    }

    @SuppressWarnings("unchecked")
    private void notify(Session session, Call call) {
        for (Object[] entry : new ArrayList<>(listeners)) {
            if (((Class<?>) entry[1]).isInstance(session)) {
                call.to((SessionManagerListener<Session>) entry[0]);
            }
        }
    }
}
