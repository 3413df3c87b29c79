/*
 * Ad pod start event whose constructor takes a long, positional list of pod details. These include
 * a CuePoint2, skip settings, thumbnails and a list of matched AdSource entries.
 */
package app.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import player.api.PlayerApi;
import app.ads.AdClient;
import app.ads.AdPosition;
import app.ads.AdSource;

import app.playlist.StringHolder;

import java.util.ArrayList;

public class AdPodStartEvent extends PlayerEvent {

    /**
     * Same-typed parameters sit side by side: skipOffset and skipOffset1, id and id1, and the
     * String thumbnails beside the String[] thumbnails1. Callers must therefore match exact
     * positions. The ints offset, priority, repeatCount, height and bitrate can likewise be
     * swapped without a compile error.
     */
    public AdPodStartEvent(@NonNull PlayerApi api, @NonNull AdClient client, @NonNull String apiFramework, @NonNull String duration, @NonNull String id, @Nullable String skipOffset, @Nullable String skipText, @NonNull AdPosition position, int offset, int priority, int repeatCount, @Nullable String thumbnails, int height, @Nullable CuePoint2 cuePoint, @Nullable String mediaType, @Nullable String vastId, @Nullable String adWrapperId, @Nullable String pixel, @Nullable String mediaFileMime, @Nullable Boolean downloadable, int bitrate, @Nullable String id1, @Nullable String source, @Nullable Boolean isolationLevel, @Nullable String[] translatedLabels, @NonNull StringHolder thumbnail, boolean seekbarLabel, @Nullable String skipOffset1, @Nullable String[] thumbnails1, @Nullable String adGroupId, @NonNull ArrayList<AdSource> matchedAdGroupIds, @Nullable String clientStorageKey, @Nullable String value, @NonNull String adId, @Nullable String creativeTitle, @Nullable String creativeAdIdAttribute) {
        super(api);

    }
}
