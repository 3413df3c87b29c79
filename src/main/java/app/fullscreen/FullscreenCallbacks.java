/*
 * Callbacks a fullscreen handler implements: layout params, system UI visibility, orientation
 * lock, and entering or leaving fullscreen.
 */
package app.fullscreen;

import android.view.ViewGroup;

public interface FullscreenCallbacks {
    void setLayoutParams(ViewGroup.LayoutParams layoutParams);
    void setSystemUiVisible(boolean visible);
    void setOrientationLocked(boolean locked);
    void exitFullscreen();
    void enterFullscreen();
}
