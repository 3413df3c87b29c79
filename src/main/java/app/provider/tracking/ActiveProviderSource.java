/*
 * Exposes which media provider is currently active and lets listeners subscribe to changes of it.
 */
package app.provider.tracking;

import com.longtailvideo.jwplayer.core.providers.MediaProvider;

public interface ActiveProviderSource {
    interface ActiveProviderListener {
        void onActiveProviderChanged(MediaProvider mediaProvider);
    }

    void removeListener(ActiveProviderListener activeProviderListener);
    void addListener(ActiveProviderListener activeProviderListener);

    MediaProvider getActiveProvider();
}
