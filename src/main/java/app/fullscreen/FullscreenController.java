package app.fullscreen;

import android.view.ViewGroup;

import com.jwplayer.pub.api.fullscreen.delegates.DeviceOrientationDelegate;
import com.jwplayer.pub.api.fullscreen.delegates.SystemUiDelegate;
import com.jwplayer.pub.api.fullscreen.delegates.e_2;

/**
 * Routes fullscreen requests to the orientation, system UI and player delegates passed in.
 */
public class FullscreenController implements FullscreenCallbacks {
    private e_2 playerDelegate;
    private DeviceOrientationDelegate orientationDelegate;
    private SystemUiDelegate systemUiDelegate;

    public FullscreenController(e_2 playerDelegate, DeviceOrientationDelegate orientationDelegate, SystemUiDelegate systemUiDelegate){
        this.playerDelegate = playerDelegate;
        this.orientationDelegate = orientationDelegate;
        this.systemUiDelegate = systemUiDelegate;
    }

    /**
     * Does nothing, so layout changes requested through this controller are ignored.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {

    }

    @Override
    public void setSystemUiVisible(boolean visible) {
        systemUiDelegate.i(visible);
    }

    @Override
    public void setOrientationLocked(boolean locked) {
        orientationDelegate.i(locked);
    }

    @Override
    public void exitFullscreen() {
        applyFullscreen(false);
    }

    /**
     * Entering and exiting share this path and call the delegates in the same order: orientation,
     * system UI, then player.
     */
    private void applyFullscreen(boolean fullscreen){
        orientationDelegate.j(fullscreen);
        systemUiDelegate.h(fullscreen);
        playerDelegate.b(fullscreen);
    }

    @Override
    public void enterFullscreen() {
        applyFullscreen(true);
    }
}
