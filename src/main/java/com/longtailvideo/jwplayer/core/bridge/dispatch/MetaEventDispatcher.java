/*
 * Delivers META events as MediaEvents to MediaEventListener subscribers, passing through
 * AdAwareEventDispatcher's ad-break filter.
 */
package com.longtailvideo.jwplayer.core.bridge.dispatch;

import android.os.Handler;

import app.event.MediaEvent;
import app.event.PlayerEvent;
import app.event.PlayerEventListener;
import app.events.MediaEventListener;
import com.longtailvideo.jwplayer.core.events.MetaEvent;

import java.util.Set;

public final class MetaEventDispatcher extends AdAwareEventDispatcher<MetaEvent> {
    public MetaEventDispatcher(
            Handler handler,
            PlaylistDispatcher playlistDispatcher,
            AdEventDispatcher adEventDispatcher
    ) {
        // The empty allowed list means no MetaEvent type passes while an IMA DAI ad break is
        // active. All of them are dropped until the break ends or a new playlist item starts.
        super(handler, playlistDispatcher, adEventDispatcher, new MetaEvent[0]);
    }

    @Override
    final void handleEvent(MetaEvent eventType, Set<PlayerEventListener> subscribers, PlayerEvent event) {
        switch (eventType) {

            case META:
                // The metadata arrives as a MediaEvent and goes to MediaEventListener.
                var e1 = (MediaEvent) event;
                for (var v : subscribers) {
                    ((MediaEventListener) v).onMediaEvent(e1);
                }
                return;
        }
    }
}
