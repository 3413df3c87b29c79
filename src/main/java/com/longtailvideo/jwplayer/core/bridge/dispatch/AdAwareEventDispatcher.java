/*
 * Lets subclasses suppress events during IMA DAI ad breaks. The constructor subscribes the
 * dispatcher to playlist-item and ad-break events from the other two dispatchers, and those
 * callbacks maintain the imaDaiActive flag. The final dispatchToSubscribers consults that flag
 * before it hands each event to the subclass's handleEvent, which subclasses implement in place of
 * dispatchToSubscribers.
 */
package com.longtailvideo.jwplayer.core.bridge.dispatch;

import android.os.Handler;

import app.ads.AdClient;
import app.event.AdProgressEvent;
import app.event.IndexedItemEvent;
import app.event.PlayerEvent;
import app.event.PlayerEventListener;
import app.events.AdListener2;
import app.events.ContentListener;
import app.events.IndexedItemListener;
import com.longtailvideo.jwplayer.core.events.AdEvent2;
import com.longtailvideo.jwplayer.core.events.EventType;
import com.longtailvideo.jwplayer.core.events.PlaylistEvent;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * While an {@link AdClient#IMA_DAI} ad break is active, only the allowed events are dispatched.
 * <p>
 * Once the ad break ends or a new playlist item starts, any event is dispatched again.
 */
public abstract class AdAwareEventDispatcher<T extends Enum<T> & EventType> extends EventDispatcherBase<T> implements AdListener2, ContentListener, IndexedItemListener {
    private boolean imaDaiActive;
    private List<T> allowedEvents;

    public AdAwareEventDispatcher(
            Handler handler,
            PlaylistDispatcher playlistDispatcher,
            AdEventDispatcher adEventDispatcher,
            T[] allowedEvents
    ) {
        super(handler);
        // The allowed types are fixed at construction; an empty array lets nothing through while
        // an IMA DAI break is active.
        this.allowedEvents = Arrays.asList(allowedEvents);
        playlistDispatcher.register(PlaylistEvent.PLAYLIST_ITEM, this);
        adEventDispatcher.register(AdEvent2.AD_BREAK_START, this);
        adEventDispatcher.register(AdEvent2.AD_BREAK_END, this);
    }

    @Override
    public void onIndexedItemEvent(IndexedItemEvent event) {
        this.imaDaiActive = false;
    }

    @Override
    public void onAdProgressEvent(AdProgressEvent event) {
        // AD_BREAK_START arrives here through AdEventDispatcher's ContentListener case. A break
        // from any other ad client sets the flag to false, so only IMA_DAI breaks filter events.
        this.imaDaiActive = event.getType() == AdClient.IMA_DAI;
    }

    @Override
    public void onAdEvent(app.event.AdEvent2 event) {
        // AD_BREAK_END arrives here through AdEventDispatcher's AdListener2 case.
        this.imaDaiActive = false;
    }

    @Override
    final void dispatchToSubscribers(T eventType, Set<PlayerEventListener> subscribers, PlayerEvent event) {
        boolean allowed = allowedEvents.contains(eventType);

        // Example: during an IMA DAI break, with MetaEventDispatcher's empty allowed list, a META
        // event fails both tests and is dropped, not queued. After AD_BREAK_END it passes again.
        if (!imaDaiActive || allowed) {
            handleEvent(eventType, subscribers, event);
        }
    }

    abstract void handleEvent(T eventType, Set<PlayerEventListener> subscribers, PlayerEvent event);
}
