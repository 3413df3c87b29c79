package app.provider.tracking;

import com.longtailvideo.jwplayer.core.providers.x;

public interface ActiveProviderSource {
    interface ActiveProviderListener {
        void onActiveProviderChanged(x mediaProvider);
    }

    void removeListener(ActiveProviderListener activeProviderListener);
    void addListener(ActiveProviderListener activeProviderListener);

    x getActiveProvider();
}
