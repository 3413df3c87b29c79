// Stand-in for the cast framework's Session (play-services-cast-framework; see CastContext): one
// connection to a receiver, with its id and connection state.
package com.google.android.gms.cast.framework;

import java.util.UUID;

public abstract class Session {
    static final int CONNECTING = 1;
    static final int CONNECTED = 2;
    static final int DISCONNECTED = 3;

    private final String sessionId = UUID.randomUUID().toString();
    int state = CONNECTING;

    public final String getSessionId() {
        return sessionId;
    }

    public boolean isConnected() {
        return state == CONNECTED;
    }

    public boolean isConnecting() {
        return state == CONNECTING;
    }

    public boolean isDisconnected() {
        return state == DISCONNECTED;
    }
}
