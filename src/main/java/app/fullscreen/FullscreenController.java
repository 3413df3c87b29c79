/*
 * Implements the fullscreen callbacks by forwarding to three delegates supplied at construction.
 * System UI visibility and orientation lock each go straight to one delegate. Entering and leaving
 * fullscreen both pass through applyFullscreen, which sets the same flag on all three delegates.
 * The constructor stores the delegates without checks, so each must be non-null before these
 * callbacks run.
 */
package app.fullscreen;

import android.view.ViewGroup;

import com.jwplayer.pub.api.fullscreen.delegates.DeviceOrientationDelegate;
import com.jwplayer.pub.api.fullscreen.delegates.SystemUiDelegate;
import com.jwplayer.pub.api.fullscreen.delegates.PlayerViewDelegate;

public class FullscreenController implements FullscreenCallbacks {
    private PlayerViewDelegate playerDelegate;
    private DeviceOrientationDelegate orientationDelegate;
    private SystemUiDelegate systemUiDelegate;

    public FullscreenController(PlayerViewDelegate playerDelegate, DeviceOrientationDelegate orientationDelegate, SystemUiDelegate systemUiDelegate){
        this.playerDelegate = playerDelegate;
        this.orientationDelegate = orientationDelegate;
        this.systemUiDelegate = systemUiDelegate;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {

    }

    @Override
    public void setSystemUiVisible(boolean visible) {
        systemUiDelegate.setSystemUiVisible(visible);
    }

    @Override
    public void setOrientationLocked(boolean locked) {
        orientationDelegate.setOrientationLocked(locked);
    }

    @Override
    public void exitFullscreen() {
        applyFullscreen(false);
    }

    /**
     * Sets the flag on orientation, then system UI, then the player view; enterFullscreen passes
     * true and exitFullscreen passes false.
     */
    private void applyFullscreen(boolean fullscreen){
        orientationDelegate.setFullscreen(fullscreen);
        systemUiDelegate.setFullscreen(fullscreen);
        playerDelegate.setFullscreen(fullscreen);
    }

    @Override
    public void enterFullscreen() {
        applyFullscreen(true);
    }
}
