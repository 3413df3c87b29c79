// Stand-in for the Taboola Android SDK's TaboolaEventListener (not served by Maven Central).
package com.taboola.android.listeners;

import com.taboola.android.TaboolaWidget;

public interface TaboolaEventListener {

    void taboolaViewResizeHandler(TaboolaWidget widget, int height);

    boolean taboolaViewItemClickHandler(String url, boolean isOrganic);
}
