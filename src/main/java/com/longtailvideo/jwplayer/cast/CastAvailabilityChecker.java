/*
 * Reports whether casting can be used: Play services must report success (0) and the shared cast
 * context must be obtainable.
 */
package com.longtailvideo.jwplayer.cast;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

public final class CastAvailabilityChecker {
    public static boolean isAvailable(Context context) {
        try {
            boolean result = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) == 0;
            // Called only to provoke a runtime exception if the cast framework cannot start; the
            // exception skips the return, logs a warning and yields false.
            CastContext.getSharedInstance(context);
            return result;
        } catch (RuntimeException e) {
            Log.w("JW Player", "Cast API not available");
        }
        return false;
    }
}
