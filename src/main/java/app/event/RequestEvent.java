/*
 * Final player event describing a request through a Mode, a Source and a VideoRendition; the two
 * nested enums list the Mode and Source values it can carry.
 */
package app.event;

import androidx.annotation.NonNull;

import app.media.VideoRendition;
import player.api.PlayerApi;

public final class RequestEvent extends PlayerEvent {
    private final Mode mode;
    private final Source source;
    private final VideoRendition item;

    public RequestEvent(@NonNull PlayerApi playerApi,
                        @NonNull Mode newBandwidthQuality,
                        @NonNull Source source,
                        @NonNull VideoRendition oldBandwidthQuality) {
        super(playerApi);
        // mode is filled from newBandwidthQuality and item from oldBandwidthQuality.
        this.mode = newBandwidthQuality;
        this.source = source;
        this.item = oldBandwidthQuality;
    }

    @NonNull
    public final Mode getMode() {
        return mode;
    }

    /**
     * getSource returns the VideoRendition field item, while getItem returns the Source enum, so
     * callers should choose the getter by its return type.
     */
    @NonNull
    public final VideoRendition getSource() {
        return item;
    }

    @NonNull
    public final Source getItem() {
        return source;
    }

    public enum Source {
        INITIAL, AUTO, API, UNKNOWN
    }

    public enum Mode {
        AUTO,
        MANUAL
    }
}
