package app.metadata;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.longtailvideo.jwplayer.core.providers.x;

import app.provider.tracking.ActiveProviderSource;

public final class PlayerBinding implements ActiveProviderSource.ActiveProviderListener {
    public ActiveProviderSource activeProviderSource;
    public AnalyticsListener analyticsListener;
    public x provider;

    public PlayerBinding(ActiveProviderSource activeProviderSource) {
        this.activeProviderSource = activeProviderSource;
        activeProviderSource.addListener(this);
    }

    public void detach() {
        // Clears the analytics listener on the previous provider so it stops receiving callbacks.
        if (provider != null) provider.b_().a(null);
    }

    @Override
    public void onActiveProviderChanged(x mediaProvider) {
        // Detach first so the old provider is unhooked before the field is overwritten.
        detach();
        this.provider = mediaProvider;
        // analyticsListener is read at switch time; setting it later does not reach an already
        // active provider.
        mediaProvider.b_().a(analyticsListener);
    }
}
