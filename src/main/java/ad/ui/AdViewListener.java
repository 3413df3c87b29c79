/*
 * A callback contract with one no-argument method per control of the ad view.
 */
package ad.ui;

/**
 * Receives the taps on the native VAST ad view's controls.
 */
public interface AdViewListener {
    void onFullscreenClicked();

    void onPlayClicked();

    void onPauseClicked();

    void onSkipClicked();

    void onAdClicked();
}
