/*
 * Draws a translucent box over each plugin link of one page, adding a play icon on video links and
 * a gallery icon on gallery links. On each draw it first reports the canvas clip bounds and its
 * own size to the hosting activity. It then loads the page's links once through PluginLinkLoader
 * and scales their 0..1 coordinates by the view's width and height. Any exception while drawing is
 * swallowed, so a bad link stops the remaining boxes from being drawn without crashing the view.
 */
package com.android.viewerlib.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.android.viewerlib.DrawableIds;
import com.android.viewerlib.activity.ImageViewerActivity;
import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.model.PluginLink;

import java.util.ArrayList;

public class PluginOverlayView extends View {

	private Context context;
	private int pageNumber = 0;
	private ArrayList<PluginLink> links = new ArrayList<PluginLink>();
	private float left, top, right, bottom, relX0, relY0, relX1, relY1;
    private PdfViewerActivity pdfActivity;
    private ImageViewerActivity imageActivity;
    /**
     * This flag starts false, so onDraw reports to pdfActivity.
     */
    private Boolean isImageViewer = false;
    private Bitmap playIcon;
    private Bitmap galleryIcon;

    public PluginOverlayView(Context context, int pageNumber) {
        super(context);
        this.context = context;
        // The cast requires a PdfViewerActivity; any other Context throws ClassCastException
        // during construction.
        pdfActivity = (PdfViewerActivity) context;
        this.pageNumber = pageNumber;
        // Both icons are decoded once here and reused on every draw.
        playIcon = BitmapFactory.decodeResource(getResources(), DrawableIds.play);
        galleryIcon = BitmapFactory.decodeResource(getResources(), DrawableIds.gallery_icon);

    }
	
	@Override
	protected void onDraw(Canvas canvas) {

        try {
            Rect rect = canvas.getClipBounds();
            if (isImageViewer)
                imageActivity.onPluginOverlayDraw(rect, getWidth(), getHeight());
            else
                pdfActivity.onPluginOverlayDraw(rect, getWidth(), getHeight());

            // Links are cached after the first non-empty load, while a page with no links is
            // reloaded on every draw.
            if (links.size() == 0)
            links = PluginLinkLoader.loadLinks(context, pageNumber);
            if (links.size() > 0) {
                for (int i = 0; i < links.size(); i++) {
                    // Link coordinates are relative to the view size
                    relX0 = Float.parseFloat(links.get(i).getX0());
                    relY0 = Float.parseFloat(links.get(i).getY0());
                    relX1 = Float.parseFloat(links.get(i).getX1());
                    relY1 = Float.parseFloat(links.get(i).getY1());
                    // For example, relX0 0.25 on an 800 px wide view puts left at 200.
                    left = relX0 * getWidth();
                    top = relY0 * getHeight();
                    right = relX1 * getWidth();
                    bottom = relY1 * getHeight();

                    Paint mPaint = new Paint();
                    // The color is ARGB with alpha 0x60, a partly see-through black. The default
                    // fill style paints the whole box, so the stroke width has no visible effect.
                    mPaint.setColor(Color.parseColor("#60000000"));
                    mPaint.setStrokeWidth(3);
                    canvas.drawRect(left, top, right, bottom, mPaint);

                    if (links.get(i).getType().equals("youtube-link")
                            || links.get(i).getType().equals("upload_video")) {
                        Paint bitmapPaint = new Paint();

                        float boxCentrewidth = left + (right - left) / 2;
                        float boxCentreHeight = top + (bottom - top) / 2;
                        float iconcentreWidth = playIcon.getWidth();
                        float iconcentreHeight = playIcon.getHeight();
                        // (c + (c - w)) / 2 equals c - w/2, the top-left position that centres the
                        // icon. For example, a box from 100 to 300 with a 64 px icon gives c = 200
                        // and x = 168.
                        boxCentrewidth = (boxCentrewidth+(boxCentrewidth-iconcentreWidth))/2;
                        boxCentreHeight = (boxCentreHeight+(boxCentreHeight-iconcentreHeight))/2;

                        canvas.drawBitmap(
                                playIcon,
                                boxCentrewidth,
                                boxCentreHeight, bitmapPaint);
                    }
                    if (links.get(i).getType().equals("gallery")) {
                        Paint bitmapPaint = new Paint();

                        float boxCentrewidth = left + (right - left) / 2;
                        float boxCentreHeight = top + (bottom - top) / 2;
                        float iconcentreWidth = galleryIcon.getWidth();
                        float iconcentreHeight = galleryIcon.getHeight();
                        boxCentrewidth = (boxCentrewidth+(boxCentrewidth-iconcentreWidth))/2;
                        boxCentreHeight = (boxCentreHeight+(boxCentreHeight-iconcentreHeight))/2;

                        canvas.drawBitmap(
                                galleryIcon,
                                boxCentrewidth,
                                boxCentreHeight, bitmapPaint);
                    }
                }
            }
        } catch(Exception e){
        }
		// This line is reached even after a swallowed exception, so the base View drawing always
		// runs.
		super.onDraw(canvas);
	}

}
