/*
 * A subclass of the PDF viewer that changes only how a tap's position reaches the hotspot check.
 */
package com.android.viewerlib.activity;

import com.android.viewerlib.plugin.PluginHandler;

/**
 * The viewer for volumes opened with a type other than "pdf": pages are shown and downloaded as
 * in PdfViewerActivity, and taps are matched against the hotspots relative to the page image
 * itself (PluginHandler.checkImageClick).
 */
public class ImageViewerActivity extends PdfViewerActivity {

    @Override
    protected void handleTap(float x, float y) {
        // The touch arrives in the viewer area's coordinates, so the frame's offset is subtracted.
        // For example, a tap at y 300 over a frame whose top is 200 is checked at y 100.
        PluginHandler.checkImageClick(this, currentPage, x - pageFrame.getLeft(), y - pageFrame.getTop());
    }
}
