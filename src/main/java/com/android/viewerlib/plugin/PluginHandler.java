/*
 * Turns a tap on a viewer page into a plugin link action. Both entry points reload the page's
 * links from PluginLinkLoader into the shared static linkList. They convert the tap into
 * page-relative coordinates using the ViewMetrics offsets and size, then test it against each
 * link's normalized box. For a hit they call the activity's page, browser, video or gallery method
 * and log an EventTracker event. The PDF path runs every matching link and picks exact or tolerant
 * matching by comparing the display height with the page height; the image path always uses the
 * tolerance and runs only the last match.
 */
package com.android.viewerlib.plugin;

import android.util.DisplayMetrics;

import com.android.viewerlib.activity.ImageViewerActivity;
import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.analytics.EventTracker;
import com.android.viewerlib.model.PluginLink;
import com.android.viewerlib.model.PluginSettings;
import com.android.viewerlib.utility.Logger;
import com.android.viewerlib.utility.ViewMetrics;

import java.util.ArrayList;

public class PluginHandler {

    /**
     * Both click methods share this list and reassign it on each call, so it only ever holds the
     * links of the page most recently checked.
     */
    private static ArrayList<PluginLink> linkList = new ArrayList<PluginLink>();

    /**
     * ViewMetrics.xOffset and yOffset are added to x and y, and the sums are divided by
     * ViewMetrics.width and height. This gives the 0..1 page scale that the link boxes use.
     */
    public static void checkPdfClick(PdfViewerActivity context, int pageNo, float x, float y) {

        if (linkList!= null) {
            linkList.clear();
        }
        // Clearing first makes this size check always pass, so the links for pageNo are loaded
        // afresh on every tap, even when the same page was checked just before.
        if (linkList.size()==0) {
            Logger.debug("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  linkArrlist nulll");
            linkList = PluginLinkLoader.loadLinks(context, pageNo);

        }
        // An empty link list ends the method here, with no action and no tracked event.
        if (linkList.size() > 0) {
            Logger.debug("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  enter else");
            DisplayMetrics hotspotSizeDisplayMetrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay()
                            .getMetrics(hotspotSizeDisplayMetrics);
            // dv_width holds the display's height in pixels, not a width; it is compared with
            // ViewMetrics.height to choose the matching mode.
            float dv_width = hotspotSizeDisplayMetrics.heightPixels;
            Logger.debug("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  dv_width==" + dv_width);
            float relative_height = 0.0f;
            // Screen taller than the page: compensate the vertical centering and match with a tolerance
            if(dv_width > ViewMetrics.height) {
                // Inside this branch the test is always true, so relative_height is half the
                // excess. For example, a 1920 px display and a 1600 px page give (1920 - 1600) / 2
                // = 160, which is then subtracted from the tap's y.
                if (dv_width > ViewMetrics.height) {
                    relative_height = (dv_width - ViewMetrics.height) / 2;
                } else {
                    relative_height = 0.0f;
                }
                Logger.debug("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  relative_height==" + relative_height);
                // If ViewMetrics.width or height is zero, the float division gives infinity or NaN
                // rather than throwing, and no bounds test below can then pass.
                float relative_x = (x + ViewMetrics.xOffset)  / ViewMetrics.width;
                float relative_y = (y + ViewMetrics.yOffset - relative_height) / ViewMetrics.height;
                Logger.debug("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  relative_x=" + relative_x + " , relative_y=" + relative_y);
                // The tap is widened to a square of plus or minus 0.07 page fractions, and a link
                // matches when this square overlaps its box. For example, relative_x 0.5 gives
                // 0.43..0.57, so a link spanning 0.55..0.9 in x still counts. The 0.07 literal is
                // a double, so these bounds are doubles.
                double checkburrx = relative_x + 0.07;
                double checkburrx2 = relative_x - 0.07;
                double checkburry = relative_y + 0.07;
                double checkburry2 = relative_y - 0.07;
                Logger.debug("com.ralvotor.app.v3.viewer.PluginHandler", "after checkPluginClick >>>  relative_x+0.03=" + checkburrx + ">>relative_x-0.03=" + checkburrx2 +
                        ", relative_y+0.3=" + checkburry + ", relative_y-0.03=" + checkburry2);
                for (int i = 0; i < linkList.size(); i++) {
                    // Float.parseFloat throws NumberFormatException on a coordinate that is not a
                    // number; nothing here catches it, so one bad link ends the whole check.
                    float x0_coor = Float.parseFloat(linkList.get(i).getX0());
                    float y0_coor = Float.parseFloat(linkList.get(i).getY0());
                    float x1_coor = Float.parseFloat(linkList.get(i).getX1());
                    float y1_coor = Float.parseFloat(linkList.get(i).getY1());

                    Logger.debug("com.ralvotor.app.v3.viewer.PluginHandler", "x0_coor y0_coor x1_coor y1_coor" +
                            x0_coor + " " + y0_coor + "  "+ x1_coor + "  " + y1_coor);

                    PluginLink currentlink = null;
                    if (x0_coor <= checkburrx && checkburrx2 <= x1_coor && y0_coor <= checkburry && checkburry2 <= y1_coor ) {
                        Logger.debug("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  coordinate match");
                        Logger.debug("com.ralvotor.app.v3.viewer.PluginHandler", "x0_coor y0_coor x1_coor y1_coor" +
                                x0_coor + " " + y0_coor + "  "+ x1_coor + "  " + y1_coor);

                        currentlink = linkList.get(i);
                        Logger.debug("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  _currentPageno==" + currentlink.getValue());
                    }

                    // Every matching link is handled
                    if (currentlink != null) {
                        // Types are compared exactly, so an unlisted type falls through with no
                        // action but is still tracked below. A dest value must parse as an integer
                        // page number, or Integer.parseInt throws.
                        if (currentlink.getType().equals("dest")) {
                            context.setCurrentPage(Integer
                                    .parseInt(currentlink.getValue()));
                            context.refreshPage();

                        } else if (currentlink.getType().equals(
                                "uri")) {
                            context.openUri(currentlink.getValue());
                        } else if (currentlink.getType().equals(
                                "youtube-link")) {
                            context.playYoutubeVideo(currentlink.getValue());


                        } else if (currentlink.getType().equals(
                                "upload_video")) {
                            context.playUploadedVideo(currentlink.getValue());

                        } else if (currentlink.getType().equals(
                                "gallery")) {
                            Logger.debug("com.ralvotor.app.v3.viewer.PluginHandler", "  opening plugin gallery >>> ");
                            // Gallery links hand over getGallery() instead of getValue().
                            context.openGallery(currentlink.getGallery());


                        }
                        // In this branch the label is a fixed "Plugin : " and the edition, page
                        // and type form the second argument, unlike the exact-match branch below.
                        EventTracker.trackEvent(context, "Plugin : ", PluginSettings.getEditionName() + " : " + pageNo + " : "
                                + currentlink.getType(), "PdfViewerActivity",
                                0);
                    }
                }
            }
            else {
                // Here the display is never taller than the page, so relative_height is always 0
                // and the tap's y gets no centering offset.
                if (dv_width > ViewMetrics.height) {
                    relative_height = (dv_width - ViewMetrics.height) / 2;
                } else {
                    relative_height = 0.0f;
                }
                Logger.debug("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  relative_height==" + relative_height);
                float relative_x = (x + ViewMetrics.xOffset)  / ViewMetrics.width;
                float relative_y = (y + ViewMetrics.yOffset - relative_height) / ViewMetrics.height;
                Logger.debug("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  relative_x=" + relative_x + " , relative_y=" + relative_y);

                for (int i = 0; i < linkList.size(); i++) {
                    float x0_coor = Float.parseFloat(linkList.get(i).getX0());
                    float y0_coor = Float.parseFloat(linkList.get(i).getY0());
                    float x1_coor = Float.parseFloat(linkList.get(i).getX1());
                    float y1_coor = Float.parseFloat(linkList.get(i).getY1());

                    Logger.debug("com.ralvotor.app.v3.viewer.PluginHandler", "x0_coor y0_coor x1_coor y1_coor" +
                            x0_coor + " " + y0_coor + "  "+ x1_coor + "  " + y1_coor);

                    PluginLink currentlink = null;
                    // This is an exact test: the point must lie inside the box with inclusive
                    // edges and no tolerance. For example, relative_x 0.5 misses a box starting at
                    // 0.55, which the tolerant branch would accept.
                    if (x0_coor <= relative_x && relative_x <= x1_coor
                            && y0_coor <= relative_y && relative_y <= y1_coor) {
                        Logger.debug("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  coordinate match");
                        currentlink = linkList.get(i);
                        Logger.debug("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  _currentPageno==" + currentlink.getValue());
                    }

                    if (currentlink != null) {
                        // In this branch the edition, page and type go into the event title, with
                        // "clicked" as the action.
                        String ctitle = "Plugin : " + PluginSettings.getEditionName() + " : " + pageNo + " : "
                                + currentlink.getType();

                        if (currentlink.getType().equals("dest")) {
                            context.setCurrentPage(Integer
                                    .parseInt(currentlink.getValue()));
                            context.refreshPage();

                        } else if (currentlink.getType().equals(
                                "uri")) {
                            context.openUri(currentlink.getValue());
                        } else if (currentlink.getType().equals(
                                "youtube-link")) {
                            context.playYoutubeVideo(currentlink.getValue());


                        } else if (currentlink.getType().equals(
                                "upload_video")) {
                            context.playUploadedVideo(currentlink.getValue());

                        } else if (currentlink.getType().equals(
                                "gallery")) {
                            Logger.debug("com.ralvotor.app.v3.viewer.PluginHandler", "  opening plugin gallery >>> ");
                            context.openGallery(currentlink.getGallery());


                        }
                        EventTracker.trackEvent(context,
                                ctitle, "clicked", "PdfViewerActivity",
                                0);
                    }
                }
            }

        }
    }



    /**
     * Uses the same reload and tolerant overlap test as the PDF path, but skips the display-height
     * comparison and performs at most one action per tap.
     */
    public static void checkImageClick(ImageViewerActivity context, int pageNo, float x, float y) {

        if (linkList!= null) {
            linkList.clear();
        }
        if (linkList.size()==0) {
            Logger.debug("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  linkArrlist nulll");
            linkList = PluginLinkLoader.loadLinks(context, pageNo);

        }
        if (linkList.size() > 0) {
            Logger.debug("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  enter else");
            DisplayMetrics hotspotSizeDisplayMetrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay()
                    .getMetrics(hotspotSizeDisplayMetrics);
            // This value is only logged; relative_height stays 0, so the tap's y is never shifted
            // for centering.
            int dv_width = hotspotSizeDisplayMetrics.heightPixels;
            Logger.debug("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  dv_width==" + dv_width);
            PluginLink currentlink = null;
            float relative_height = 0.0f;

                Logger.debug("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  relative_height==" + relative_height);
                float relative_x = (x + ViewMetrics.xOffset)  / ViewMetrics.width;
                float relative_y = (y + ViewMetrics.yOffset - relative_height) / ViewMetrics.height;
                Logger.debug("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  relative_x=" + relative_x + " , relative_y=" + relative_y);
                double checkburrx = relative_x + 0.07;
                double checkburrx2 = relative_x - 0.07;
                double checkburry = relative_y + 0.07;
                double checkburry2 = relative_y - 0.07;
                // The last matching link wins
                for (int i = 0; i < linkList.size(); i++) {
                    float x0_coor = Float.parseFloat(linkList.get(i).getX0());
                    float y0_coor = Float.parseFloat(linkList.get(i).getY0());
                    float x1_coor = Float.parseFloat(linkList.get(i).getX1());
                    float y1_coor = Float.parseFloat(linkList.get(i).getY1());

                    Logger.debug("com.ralvotor.app.v3.viewer.PluginHandler", "x0_coor y0_coor x1_coor y1_coor" +
                            x0_coor + " " + y0_coor + "  "+ x1_coor + "  " + y1_coor);

                    if (x0_coor <= checkburrx && checkburrx2 <= x1_coor && y0_coor <= checkburry && checkburry2 <= y1_coor ) {
                        Logger.debug("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  coordinate match");

                        currentlink = linkList.get(i);
                        Logger.debug("com.ralvotor.app.v3.viewer.PluginHandler", " checkPluginClick >>>  _currentPageno==" + currentlink.getValue());
                    }
                }



            // The action runs after the loop, so when boxes overlap only the last matching link in
            // list order is acted on.
            if (currentlink != null) {
                if (currentlink.getType().equals("dest")) {
                    context.setCurrentPage(Integer
                            .parseInt(currentlink.getValue()));
                    context.refreshPage();

                } else if (currentlink.getType().equals(
                        "uri")) {
                    context.openUri(currentlink.getValue());
                } else if (currentlink.getType().equals(
                        "youtube-link")) {
                    context.playYoutubeVideo(currentlink.getValue());


                } else if (currentlink.getType().equals(
                        "upload_video")) {
                    context.playUploadedVideo(currentlink.getValue());

                } else if (currentlink.getType().equals(
                        "gallery")) {
                    Logger.debug("com.ralvotor.app.v3.viewer.PluginHandler", "  opening plugin gallery >>> ");
                    context.openGallery(currentlink.getGallery());


                }
                // The event is tracked with the "Plugin:" label and the PdfViewerActivity category
                // even though the host is the image viewer.
                EventTracker.trackEvent(context,
                        "Plugin:", PluginSettings.getEditionName() + " : " + pageNo + " : "
                        + currentlink.getType(), "PdfViewerActivity",
                        0);
            }
            }


    }
}
