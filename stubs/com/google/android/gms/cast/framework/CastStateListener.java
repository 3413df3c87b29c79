// Stand-in for the cast framework's CastStateListener (play-services-cast-framework; see CastContext).
package com.google.android.gms.cast.framework;

public interface CastStateListener {
    void onCastStateChanged(int newState);
}
