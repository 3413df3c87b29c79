/*
 * PlayerEventListener whose implementers receive VolumeEvent objects via onVolumeEvent.
 */
package app.events;

import app.event.PlayerEventListener;
import app.event.VolumeEvent;

public interface VolumeEventListener extends PlayerEventListener {
    void onVolumeEvent(VolumeEvent volumeEvent);
}
