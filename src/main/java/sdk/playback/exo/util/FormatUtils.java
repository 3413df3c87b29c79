/*
 * Static helper that reduces an ExoPlayer format to a short codec family name.
 */
package sdk.playback.exo.util;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.MimeTypes;

/** Helpers on ExoPlayer formats. */
public final class FormatUtils {
    private FormatUtils() {
    }

    /**
     * The codec family of a format, from its codecs string (the part before the first dot, for
     * example "avc1" of "avc1.64001f"), else from its sample MIME type; null when neither is set.
     */
    public static String getCodecType(Format format) {
        if (format.codecs != null && !format.codecs.isEmpty()) {
            // Only the first entry of a comma-separated codecs list counts:
            // "avc1.64001f,mp4a.40.2" gives "avc1", and a codec with no dot is returned whole.
            String first = format.codecs.split(",")[0].trim();
            int dot = first.indexOf('.');
            return dot < 0 ? first : first.substring(0, dot);
        }
        if (format.sampleMimeType != null) {
            // When the lookup gives null, the sample MIME type itself is returned.
            return MimeTypes.getMediaMimeType(format.sampleMimeType) != null
                    ? MimeTypes.getMediaMimeType(format.sampleMimeType) : format.sampleMimeType;
        }
        return null;
    }
}
