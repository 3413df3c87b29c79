/*
 * Keeps analyticsListener attached to whichever media provider is active: the constructor
 * subscribes to the provider source, and each change clears the listener on the previous
 * provider's player before setting it on the new one. The value of analyticsListener at the moment
 * of a change is what gets attached.
 */
package app.metadata;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.longtailvideo.jwplayer.core.providers.MediaProvider;

import app.provider.tracking.ActiveProviderSource;

public final class PlayerBinding implements ActiveProviderSource.ActiveProviderListener {
    public ActiveProviderSource activeProviderSource;
    public AnalyticsListener analyticsListener;
    public MediaProvider provider;

    public PlayerBinding(ActiveProviderSource activeProviderSource) {
        this.activeProviderSource = activeProviderSource;
        activeProviderSource.addListener(this);
    }

    public void detach() {
        if (provider != null) provider.getPlayer().setAnalyticsListener(null);
    }

    @Override
    public void onActiveProviderChanged(MediaProvider mediaProvider) {
        detach();
        this.provider = mediaProvider;
        mediaProvider.getPlayer().setAnalyticsListener(analyticsListener);
    }
}
