/*
 * PlayerEventListener whose implementers receive AdMetadataEvent objects via onAdMetadataEvent.
 */
package app.events;

import app.event.AdMetadataEvent;
import app.event.PlayerEventListener;

public interface ProgressListener extends PlayerEventListener {
    void onAdMetadataEvent(AdMetadataEvent adMetadataEvent);
}
