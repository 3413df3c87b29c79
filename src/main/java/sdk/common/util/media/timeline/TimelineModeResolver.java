/*
 * Derives a content-type mode from a stream URI by passing the URI's path to ExoPlayer's
 * file-name-based inference.
 */
package sdk.common.util.media.timeline;

import android.net.Uri;

import com.google.android.exoplayer2.util.Util;

/**
 * Tells from a stream address how positions in its timeline are counted: the mode is the
 * stream's content type (DASH 0, SmoothStreaming 1, HLS 2, other 3), as ExoPlayer infers it.
 */
public final class TimelineModeResolver {
    private TimelineModeResolver() {
    }

    /** The part of the address the type is read from: its path. */
    public static String resolveFormat(Uri uri) {
        String segment = uri.getPath();
        // A URI without a path yields "", which the inference reports as type other (3); a path
        // ending in ".m3u8" yields HLS (2).
        return segment == null ? "" : segment;
    }

    public static int resolveMode(String format) {
        return Util.inferContentType(format);
    }
}
