/*
 * Callbacks marking the start and end of an ad break in the content.
 */
package sdk.common.util.listeners;

/** Hears when an ad break in the content stream starts and ends. */
public interface AdLifecycleListener {
    void onAdBreakStarted();

    void onAdBreakEnded();
}
