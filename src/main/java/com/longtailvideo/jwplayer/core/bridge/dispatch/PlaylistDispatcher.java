/*
 * Delivers playlist lifecycle events to subscribers. The core PlaylistEvent enum value selects the
 * payload type and callback, and each listener in the set receives the same payload object.
 */
package com.longtailvideo.jwplayer.core.bridge.dispatch;

import android.os.Handler;

import app.event.IndexedItemEvent;
import app.event.PlayerEvent;
import app.event.PlayerEventListener;
import app.event.PlaylistEvent;
import app.event.ReadyEvent;
import app.events.IndexedItemListener;
import app.events.MediaListener;
import app.events.ReadyEventListener;

import java.util.Iterator;
import java.util.Set;

public final class PlaylistDispatcher extends EventDispatcherBase {
   public PlaylistDispatcher(Handler callbackHandler) {
      super(callbackHandler);
   }

   @Override
   final void dispatchToSubscribers(Enum event, Set listeners, PlayerEvent argument) {
      // The enum is fully qualified because the imported app.event.PlaylistEvent is the payload
      // class used in the PLAYLIST case.
      switch((com.longtailvideo.jwplayer.core.events.PlaylistEvent)event) {
      case PLAYLIST: {
         // PLAYLIST sends the payload to MediaListener.onPlaylistEvent, and returning afterwards
         // keeps the PLAYLIST_ITEM case from also running.
         PlaylistEvent payload = (PlaylistEvent)argument;
         Iterator iterator = listeners.iterator();

         while(iterator.hasNext()) {
            PlayerEventListener next = (PlayerEventListener)iterator.next();
            ((MediaListener)next).onPlaylistEvent(payload);
         }

         return;
      }
      case PLAYLIST_ITEM: {
         // PLAYLIST_ITEM carries an IndexedItemEvent and goes to IndexedItemListener.
         IndexedItemEvent payload = (IndexedItemEvent)argument;
         Iterator iterator = listeners.iterator();

         while(iterator.hasNext()) {
            // No ordering beyond the set's own iterator is imposed on the calls.
            PlayerEventListener next = (PlayerEventListener)iterator.next();
            ((IndexedItemListener)next).onIndexedItemEvent(payload);
         }

         return;
      }
      case PLAYLIST_COMPLETE: {
         // PLAYLIST_COMPLETE pairs ReadyEvent with ReadyEventListener. This case is last, so it
         // ends by reaching the empty default.
         ReadyEvent payload = (ReadyEvent)argument;
         // With an empty set the payload is still cast, so a wrong payload type throws even when
         // nobody listens.
         Iterator iterator = listeners.iterator();

         while(iterator.hasNext()) {
            PlayerEventListener next = (PlayerEventListener)iterator.next();
            ((ReadyEventListener)next).onReadyEvent(payload);
         }
      }
      default:
      }
   }
}
