/*
 * One process-wide set of public static fields, all 0 until set is first called. set overwrites
 * all four at once, so only the page last reported is described.
 */
package com.android.viewerlib.utility;

/**
 * Size and scroll offset of the page as last laid out or drawn by the viewer (the plugin overlay
 * reports them), in pixels. PluginHandler turns taps into page fractions with them.
 */
public class ViewMetrics {

    public static float width;
    public static float height;
    public static float xOffset;
    public static float yOffset;

    public static void set(float width, float height, float xOffset, float yOffset) {
        ViewMetrics.width = width;
        ViewMetrics.height = height;
        ViewMetrics.xOffset = xOffset;
        ViewMetrics.yOffset = yOffset;
    }
}
