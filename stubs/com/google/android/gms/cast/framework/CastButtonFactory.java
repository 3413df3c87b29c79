// Stand-in for the cast framework's CastButtonFactory (play-services-cast-framework; see
// CastContext): the route button looks for remote playback routes, once the application has cast
// options; without them the button is left as it is.
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;

public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
        try {
            CastContext.getSharedInstance(context);
        } catch (IllegalStateException e) {
            return;
        }
        // The category is fixed here; the cast framework derives it from the receiver application
        // id.
        button.setRouteSelector(new MediaRouteSelector.Builder()
                .addControlCategory("android.media.intent.category.REMOTE_PLAYBACK").build());
    }
}
