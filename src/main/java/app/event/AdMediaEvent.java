/*
 * Ad media event whose constructor takes a long, positional list of ad descriptors. Five of them
 * are kept in final fields behind getters: title, URL, id, width and height. The nullable getters
 * return null whenever the caller passed null.
 */
package app.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import player.api.PlayerApi;
import app.ads.AdClient;
import app.ads.AdCreative;
import app.ads.AdPosition;

import app.playlist.StringHolder;

public class AdMediaEvent extends PlayerEvent {

    private final String adTitle;
    private final String adUrl;
    private final String adId;
    private final int width;
    private final int height;

    /**
     * Argument order matters because many neighbours share a type. adSystem, adDescription,
     * adVastId and adTitle are all nullable Strings, so swapping two compiles without complaint.
     * Width and height are stored as given with no range check, so zero or negative values pass
     * straight through to getWidth and getHeight.
     */
    public AdMediaEvent(@NonNull PlayerApi api, @NonNull AdPosition position, @Nullable String adSystem, @Nullable String adDescription, @Nullable String adVastId, @Nullable String adTitle, @NonNull AdClient type, @Nullable String adUrl, @Nullable String adContentType, @Nullable StringHolder alternatives, @NonNull String adId, @Nullable String apiFramework, @Nullable String mediaType, @Nullable AdCreative creativeType, @Nullable String skipOffset, @Nullable String skipText, @Nullable Boolean skipoffset, @Nullable String[] translatedLabels, @Nullable Boolean seekbarLabel, @Nullable String[] thumbnails, @Nullable String thumbnail, @Nullable String duration, int width, int height) {
        super(api);
        this.adTitle = adTitle;
        this.adUrl = adUrl;
        this.adId = adId;
        this.width = width;
        this.height = height;
    }

    @Nullable
    public String getAdTitle() {
        return adTitle;
    }

    @Nullable
    public String getAdUrl() {
        return adUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @NonNull
    public String getAdId() {
        return adId;
    }
}
