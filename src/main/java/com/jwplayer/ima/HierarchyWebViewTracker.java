/*
 * Tracks the most recent WebView added directly to a container so it can later be removed again.
 * The constructor sets this object as the container's hierarchy listener, which replaces any
 * listener set before, because a ViewGroup holds only one.
 */
package com.jwplayer.ima;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public final class HierarchyWebViewTracker implements ViewGroup.OnHierarchyChangeListener {
    private final ViewGroup container;
    private final int layerType;
    private WebView webView;

    public HierarchyWebViewTracker(ViewGroup container, int layerType) {
        this.container = container;
        this.layerType = layerType;
        container.setOnHierarchyChangeListener(this);
    }

    public final void removeWebView() {
        if (webView != null) {
            container.removeView(webView);
        }
    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        if (child instanceof WebView) {
            if (layerType == 16) {
                child.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            webView = (WebView) child;
        }
    }

    @Override
    public final void onChildViewRemoved(View parent, View child) {
        // The reference is cleared only when the tracked WebView itself leaves; removing any other
        // child keeps it.
        if (child == webView) {
            webView = null;
        }
    }
}
