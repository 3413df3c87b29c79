// Stand-in for the Taboola Android SDK's TaboolaWidget (not served by Maven Central). Only the
// members the app calls. It loads no recommendations: fetchContent leaves the widget empty and
// never reports a resize, as the SDK does when nothing is served for the placement.
package com.taboola.android;

import android.content.Context;
import android.widget.FrameLayout;

import com.taboola.android.listeners.TaboolaEventListener;

public class TaboolaWidget extends FrameLayout {

    private String publisher;
    private String mode;
    private String pageType;
    private String placement;
    private String pageUrl;
    private String pageId;
    private boolean interceptScroll;
    private TaboolaEventListener listener;

    public TaboolaWidget(Context context) {
        super(context);
    }

    public TaboolaWidget setPublisher(String publisher) {
        this.publisher = publisher;
        return this;
    }

    public TaboolaWidget setMode(String mode) {
        this.mode = mode;
        return this;
    }

    public TaboolaWidget setPageType(String pageType) {
        this.pageType = pageType;
        return this;
    }

    public TaboolaWidget setPlacement(String placement) {
        this.placement = placement;
        return this;
    }

    public TaboolaWidget setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
        return this;
    }

    public TaboolaWidget setPageId(String pageId) {
        this.pageId = pageId;
        return this;
    }

    public TaboolaWidget setInterceptScroll(boolean interceptScroll) {
        this.interceptScroll = interceptScroll;
        return this;
    }

    /**
     * The listener is only stored: this stub never calls it, while the SDK reports the widget's
     * height through taboolaViewResizeHandler and item clicks through taboolaViewItemClickHandler.
     */
    public void setTaboolaEventListener(TaboolaEventListener listener) {
        this.listener = listener;
    }

    /** Nothing is served: the widget stays empty and collapsed. */
    public void fetchContent() {
        removeAllViews();
    }
}
