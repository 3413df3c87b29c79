/*
 * Maps a URI to a MIME type by the extension of its last path segment. Streaming manifest
 * extensions map to the media library's constants, and everything else is looked up in the
 * platform's extension map.
 */
package app.common.util.media.mime;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.util.MimeTypes;

import java.util.Locale;

/**
 * Guesses the MIME type of a media URL from the extension of its last path segment.
 */
public final class MediaUtils {

    private MediaUtils() {
    }

    /**
     * HLS and DASH manifests get their streaming types; other extensions go through the platform
     * MIME map. Null when the URL has no known extension.
     */
    @Nullable
    public static String getMimeType(Uri uri) {
        String segment = uri.getLastPathSegment();
        // With no segment or no dot there is no extension, so null is returned without a lookup.
        if (segment == null || segment.lastIndexOf('.') < 0) {
            return null;
        }
        // Example: "Index.M3U8" gives "m3u8"; lowercasing with a fixed locale keeps matching
        // independent of the device language.
        String extension = segment.substring(segment.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        switch (extension) {
            case "m3u8":
                return MimeTypes.APPLICATION_M3U8;
            case "mpd":
                return MimeTypes.APPLICATION_MPD;
            case "ism":
            case "isml":
                return MimeTypes.APPLICATION_SS;
            default:
                // The platform map answers null for extensions it does not know.
                return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
    }
}
