/*
 * Converts between ExoPlayer text Formats and TextTrack values. toFormat builds a format whose id
 * is a SIDELOADED prefix followed by the track as JSON, and fromFormat reads that JSON back, or
 * for other formats builds a track from the format's own fields. toAssetUri rewrites relative
 * labels into asset URIs, and isCeaFormat flags embedded CEA-608/708 caption formats.
 */
package com.longtailvideo.jwplayer.player.captions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.MimeTypes;
import com.jwplayer.api.TrackJson;

import sdk.utils.core.language.LanguageUtils;

import app.media.track.TextTrack;
import app.media.track.TrackKind;

import org.json.JSONException;

/**
 * Provides caption util methods
 */
public final class CaptionUtils {

    /**
     * A single shared parser serves both directions, so the JSON that toFormat writes is the JSON
     * that fromFormat parses.
     */
    private static final TrackJson parser = new TrackJson();

    @Nullable public static TextTrack fromFormat(final Format format) {
        // A missing mime type yields null even for sideloaded ids; addTracks skips null results.
        if (null == format || null == format.sampleMimeType) {
            return null;
        }

        final boolean isSideloaded = null != format && null != format.id && format.id.startsWith("SIDELOADED");
        if (isSideloaded) {
            // Parse the information from the string after prefix and return immediately
            final String json = format.id.substring(10); //10 is "SIDELOADED".length
            // Strips the ten-character prefix that toFormat added; a JSON error is logged and
            // becomes null.
            try {
                return parser.parseTrack(json);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        final String language;
        if (format.label != null) {
            language = format.label;
        } else {
            language = LanguageUtils.getLanguageName(format.language, "Unknown CC");
        }

        // Forced only when the flags equal AUTOSELECT exactly; a format with AUTOSELECT plus
        // DEFAULT set has a different value and is not forced.
        final boolean isForced = C.SELECTION_FLAG_AUTOSELECT == format.selectionFlags;
        // The track's label carries the format id, while the readable name, or the fallback passed
        // above, goes into language.
        return new TextTrack.Builder()
            .setForced(isForced)
            .setKind(TrackKind.CAPTIONS)
            .setLabel(format.id)
            .setLanguage(language)
            .build();
    }

    public static TextTrack toAssetUri(@NonNull final TextTrack track) {
        TextTrack finalTrack;

        final String label = track.getLabel();
        if (!label.startsWith("/") && !label.contains("//")) {
            finalTrack = new TextTrack.Builder(track).setLabel("asset:///" + label).build();
        } else {
            finalTrack = track;
        }
        return finalTrack;
    }

    public static Format toFormat(@NonNull final TextTrack track) {
        final String id = "SIDELOADED" + parser.toJson(track);
        final String label = track.getLabel();

        String mimeType = "";
        // The mime type is picked by substring, and the first match wins in the order vtt,
        // srt/txt, xml/dfxp; a label with none of these keeps the empty value.
        if (label != null && !label.isEmpty()) {
            if (label.contains(".vtt")) {
                mimeType = MimeTypes.TEXT_VTT;
            } else if (label.contains(".srt") || label.contains(".txt")) {
                mimeType = MimeTypes.APPLICATION_SUBRIP;
            } else if (label.contains(".xml") || label.contains(".dfxp")) {
                mimeType = MimeTypes.APPLICATION_TTML;
            }
        }

        // Forced tracks get AUTOSELECT, the exact value fromFormat tests for in non-sideloaded
        // formats.
        final int selectionFlag = track.isForced() ? C.SELECTION_FLAG_AUTOSELECT: C.SELECTION_FLAG_DEFAULT;

        return Format.createTextSampleFormat(id, mimeType, selectionFlag, null);
    }

    public static boolean isCeaFormat(final Format format) {
        if (null != format && null != format.sampleMimeType) {
            return format.sampleMimeType.equals(MimeTypes.APPLICATION_CEA608) ||
                format.sampleMimeType.equals(MimeTypes.APPLICATION_CEA708);
        } else {
            return false;
        }
    }
}
