// Stand-in for the cast framework's CastSession (play-services-cast-framework; see CastContext): a
// session with a receiver device, whose media channel is its RemoteMediaClient and whose volume is
// the device's.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.ArrayList;
import java.util.List;

public class CastSession extends Session {
    private final CastDevice castDevice;
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();
    private final List<Cast.Listener> castListeners = new ArrayList<>();
    private final double volume = 1.0; // the device's own volume; nothing here changes it

    CastSession(CastDevice castDevice) {
        this.castDevice = castDevice;
    }

    public CastDevice getCastDevice() {
        return castDevice;
    }

    /** The receiver's media channel while connected, as the real session gives it. */
    public RemoteMediaClient getRemoteMediaClient() {
        return isConnected() ? remoteMediaClient : null;
    }

    public double getVolume() {
        return volume;
    }

    /**
     * Listeners are only stored and none is ever called, while the cast framework reports the
     * device's volume and status changes to them.
     */
    public void addCastListener(Cast.Listener listener) {
        castListeners.add(listener);
    }

    public void removeCastListener(Cast.Listener listener) {
        castListeners.remove(listener);
    }
}
