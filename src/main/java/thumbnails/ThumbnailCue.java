/*
 * A plain value holder whose constructor stores its four arguments as given. It does not check
 * that start precedes end or that text and region are set, and all fields stay public and can be
 * changed afterwards.
 */
package thumbnails;

import androidx.constraintlayout.solver.widgets.Rectangle;

/**
 * One thumbnail cue: a time span in seconds, an image URL in text, and an optional sprite region.
 */
public final class ThumbnailCue {
    public String text;
    public Rectangle region;
    public double start;
    public double end;

    public ThumbnailCue(double start, double end, Rectangle region, String text) {
        this.region = region;
        this.start = start;
        this.end = end;
        this.text = text;
    }
}
