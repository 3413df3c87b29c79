/*
 * Only a name: the final modifier and private constructor keep it from being extended or created.
 */
package com.android.viewerlib;

/**
 * The name the host app's setup uses for the viewer's entry point: ViewerSdk.init and
 * ViewerSdk.getInstance() are ViewerManager's, so both names reach one set of settings.
 */
public final class ViewerSdk extends ViewerManager {

    private ViewerSdk() {
    }
}
