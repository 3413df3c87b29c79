/*
 * Finds a StreamFormat either from a type name, matched exactly against enum constant names, or
 * from a URL's extension once the query and fragment are removed. Both methods return null rather
 * than throw on null or unknown input, so callers need a fallback.
 */
package app.util;

import androidx.annotation.Nullable;

import app.playlist.StreamFormat;

import java.util.Locale;

/**
 * Works out the stream format of a playback source, from its declared type or from its URL.
 */
public final class StreamFormatResolver {

    private StreamFormatResolver() {
    }

    /**
     * @param type the upper-case type name, as written by SourceJson.formatToString in lower case
     * @return the matching format, or null when the name is unknown
     */
    @Nullable
    public static StreamFormat fromType(@Nullable String type) {
        if (type == null) {
            return null;
        }
        // Matching is case-sensitive: "HLS" finds HLS, but "hls" gives null.
        for (StreamFormat format : StreamFormat.values()) {
            if (format.name().equals(type)) {
                return format;
            }
        }
        return null;
    }

    /**
     * Detects the format from the file extension of the URL path (query and fragment ignored).
     *
     * @return the format, or null when the extension is not recognised
     */
    @Nullable
    public static StreamFormat fromUrl(@Nullable String url) {
        if (url == null) {
            return null;
        }
        // Lowercasing first makes the extension checks case-insensitive; for example, "VIDEO.MP4"
        // ends in ".mp4".
        String path = url.toLowerCase(Locale.US);
        int end = path.length();
        int query = path.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = path.indexOf('#');
        // Cuts at whichever of '?' or '#' comes first: "a.mpd?x#y" and "a.mpd#y?x" both leave
        // "a.mpd".
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        path = path.substring(0, end);

        if (path.endsWith(".m3u8") || path.endsWith(".m3u")) {
            return StreamFormat.HLS;
        }
        if (path.endsWith(".mpd")) {
            return StreamFormat.MPD;
        }
        // A path ending in "/manifest", as in ".../video.ism/manifest", counts as ISM even though
        // it has no extension.
        if (path.endsWith(".ism") || path.endsWith(".isml") || path.endsWith("/manifest")) {
            return StreamFormat.ISM;
        }
        if (path.endsWith(".aac")) {
            return StreamFormat.AAC;
        }
        if (path.endsWith(".mp3")) {
            return StreamFormat.MP3;
        }
        if (path.endsWith(".webm")) {
            return StreamFormat.WEBM;
        }
        if (path.endsWith(".mpeg") || path.endsWith(".mpg")) {
            return StreamFormat.MPEG;
        }
        // Container extensions are checked last; any other ending, including no extension at all,
        // gives null.
        if (path.endsWith(".mp4") || path.endsWith(".m4v") || path.endsWith(".m4a") || path.endsWith(".mov")) {
            return StreamFormat.MP4;
        }
        return null;
    }
}
