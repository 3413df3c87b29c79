/*
 * Player event exposing two doubles, width and height, filled from two of its constructor's
 * arguments.
 */
package app.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ads.AdClient;
import player.api.PlayerApi;

public class BoundsEvent extends PlayerEvent {
    private final double width;
    private final double height;

    /**
     * width receives bufferedPercentage and height receives interval; for example arguments (api,
     * client, null, 40.0, 2.5, 1, "m") give getWidth() 40.0 and getHeight() 2.5.
     */
    public BoundsEvent(@NonNull PlayerApi playerApi, @NonNull AdClient client, @Nullable String source, double bufferedPercentage, double interval, int count, @NonNull String metadata) {
        super(playerApi);
        this.width = bufferedPercentage;
        this.height = interval;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
