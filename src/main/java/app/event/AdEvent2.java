/*
 * Ad event whose getType() returns the AdClient given at construction. The constructor also takes
 * an AdPosition.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;
import app.ads.AdClient;
import app.ads.AdPosition;

public class AdEvent2 extends PlayerEvent {

    private final AdClient type;

    public AdEvent2(@NonNull PlayerApi api, @NonNull AdPosition position, @NonNull AdClient type) {
        super(api);
        this.type = type;
    }

    @NonNull
    public AdClient getType() {
        return type;
    }
}
