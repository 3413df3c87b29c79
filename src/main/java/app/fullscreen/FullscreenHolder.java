/*
 * A mutable single slot. The field is public as well as settable, so readers must allow for null.
 */
package app.fullscreen;

import androidx.annotation.Nullable;

/**
 * Holds the fullscreen callbacks in use: the app's own handler, or the default one the player
 * sets up when the app gave none.
 */
public final class FullscreenHolder {
    @Nullable
    public FullscreenCallbacks callbacks;

    public void setCallbacks(@Nullable FullscreenCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
