/*
 * Tracks which provider in a fixed list is active, with the page's JavaScript choosing it by
 * provider id through setActiveProvider. The first provider is active until the page says
 * otherwise. Every change request is followed by a notification posted to the handler, so
 * listeners run on the handler's thread and not on the JavaScript bridge thread.
 */
package app.provider.tracking;

import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.providers.MediaProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ActiveProviderTracker implements ActiveProviderSource {
    private final List<MediaProvider> providers;
    private final Handler handler;
    private final CopyOnWriteArraySet<ActiveProviderListener> listeners;
    private MediaProvider activeProvider;

    public ActiveProviderTracker(List<MediaProvider> providers, Handler handler, WebView webView) {
        this.listeners = new CopyOnWriteArraySet<>();
        this.providers = providers;
        this.handler = handler;
        // Throws if the list is empty, because the first entry is the default active provider.
        this.activeProvider = providers.get(0);
        handler.post(() -> registerJsInterface(webView));
    }

    private void registerJsInterface(WebView webView) {
        webView.addJavascriptInterface(this, "activeProviderTracker");
    }

    private void notifyListeners() {
        for (ActiveProviderListener listener : listeners) {
            listener.onActiveProviderChanged(activeProvider);
        }
    }

    @Override
    public void removeListener(ActiveProviderListener activeProviderListener) {
        listeners.remove(activeProviderListener);
    }

    @Override
    public void addListener(ActiveProviderListener activeProviderListener) {
        listeners.add(activeProviderListener);
    }

    @JavascriptInterface
    public void setActiveProvider(String providerId) {
        // Every provider is checked, so if several share the id the last match wins. An unknown or
        // null id leaves the active provider unchanged.
        for (MediaProvider mediaProvider : providers) {
            String id = mediaProvider.getProviderId();
            if (id != null && id.equals(providerId)) {
                activeProvider = mediaProvider;
            }
        }
        // Listeners are notified even when no provider matched and nothing changed.
        handler.post(() -> notifyListeners());
    }

    @Override
    public MediaProvider getActiveProvider() {
        return activeProvider;
    }
}
