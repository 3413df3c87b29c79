/*
 * Maps each playback-state value to one payload class and one listener callback, then calls that
 * callback on every listener in the set. Unlike the plain dispatchers, it extends
 * AdAwareEventDispatcher, whose constructor also receives the playlist dispatcher, an ad event
 * dispatcher and the ERROR and WARNING values. The routing here lives in handleEvent, the hook
 * that base class declares.
 */
package com.longtailvideo.jwplayer.core.bridge.dispatch;

import android.os.Handler;

import app.event.CompleteEvent;
import app.event.DoubleEvent;
import app.event.MuteEvent;
import app.event.PlayerErrorEvent;
import app.event.PlayerEvent;
import app.event.PlayerEventListener;
import app.event.SeekEvent;
import app.event.SourceEvent2;
import app.event.StopEvent;
import app.event.TextEvent;
import app.event.TimeEvent;
import app.events.CompleteListener;
import app.events.IndexChangeListener;
import app.events.ItemsListener;
import app.events.MediaChangeListener;
import app.events.MuteEventListener;
import app.events.SizeListener;
import app.events.StopEventListener;
import app.events.TextTrackListener;
import app.events.TimeEventListener;
import com.longtailvideo.jwplayer.core.events.PlaybackEvent;

import java.util.Iterator;
import java.util.Set;

public final class PlaybackStateDispatcher extends AdAwareEventDispatcher {
   public PlaybackStateDispatcher(Handler callbackHandler, PlaylistDispatcher playlistDispatcher, AdEventDispatcher adPlaybackStateDecorator) {
      // ERROR and WARNING are passed to the base class as a new two-element array built on each
      // construction.
      super(callbackHandler, playlistDispatcher, adPlaybackStateDecorator, new PlaybackEvent[]{PlaybackEvent.ERROR, PlaybackEvent.WARNING});
   }

   @Override
   final void handleEvent(Enum event, Set listeners, PlayerEvent argument) {
      // Every case ends with return, so exactly one mapping runs per call, and a value with no
      // case reaches the empty default and is ignored.
      switch((PlaybackEvent)event) {
      case PLAY: {
         // PLAY pairs MuteEvent with MuteEventListener. The type names do not follow the
         // event names, so check both casts when changing a mapping.
         MuteEvent payload = (MuteEvent)argument;
         Iterator iterator = listeners.iterator();

         while(iterator.hasNext()) {
            // A listener lacking MuteEventListener throws ClassCastException here, which stops
            // delivery to the remaining listeners.
            PlayerEventListener next = (PlayerEventListener)iterator.next();
            ((MuteEventListener)next).onMuteEvent(payload);
         }

         return;
      }
      case PAUSE: {
         // PAUSE delivers StopEvent to StopEventListener.onStopEvent.
         StopEvent payload = (StopEvent)argument;
         Iterator iterator = listeners.iterator();

         while(iterator.hasNext()) {
            PlayerEventListener next = (PlayerEventListener)iterator.next();
            ((StopEventListener)next).onStopEvent(payload);
         }

         return;
      }
      case BUFFER: {
         // BUFFER delivers SeekEvent to SizeListener.onSeekEvent. The listener and payload names
         // differ, so match on the callback rather than the name.
         SeekEvent payload = (SeekEvent)argument;
         Iterator iterator = listeners.iterator();

         while(iterator.hasNext()) {
            PlayerEventListener next = (PlayerEventListener)iterator.next();
            ((SizeListener)next).onSeekEvent(payload);
         }

         return;
      }
      case IDLE: {
         // IDLE delivers SourceEvent2 to MediaChangeListener.onSourceEvent; this payload class is
         // not the SourceEvent used by MediaSourceDispatcher.
         SourceEvent2 payload = (SourceEvent2)argument;
         Iterator iterator = listeners.iterator();

         while(iterator.hasNext()) {
            PlayerEventListener next = (PlayerEventListener)iterator.next();
            ((MediaChangeListener)next).onSourceEvent(payload);
         }

         return;
      }
      case COMPLETE: {
         // COMPLETE delivers CompleteEvent to CompleteListener.
         CompleteEvent payload = (CompleteEvent)argument;
         Iterator iterator = listeners.iterator();

         while(iterator.hasNext()) {
            PlayerEventListener next = (PlayerEventListener)iterator.next();
            ((CompleteListener)next).onCompleteEvent(payload);
         }

         return;
      }
      case FIRST_FRAME: {
         // FIRST_FRAME delivers DoubleEvent to IndexChangeListener.onDoubleEvent.
         DoubleEvent payload = (DoubleEvent)argument;
         Iterator iterator = listeners.iterator();

         while(iterator.hasNext()) {
            PlayerEventListener next = (PlayerEventListener)iterator.next();
            ((IndexChangeListener)next).onDoubleEvent(payload);
         }

         return;
      }
      case ERROR: {
         // ERROR delivers PlayerErrorEvent to ItemsListener.
         PlayerErrorEvent payload = (PlayerErrorEvent)argument;
         // A null argument still passes this cast and is handed to each listener as null, so
         // nothing here guarantees listeners a non-null payload.
         Iterator iterator = listeners.iterator();

         while(iterator.hasNext()) {
            PlayerEventListener next = (PlayerEventListener)iterator.next();
            ((ItemsListener)next).onPlayerErrorEvent(payload);
         }

         return;
      }
      case WARNING: {
         // WARNING delivers TextEvent to TextTrackListener.
         TextEvent payload = (TextEvent)argument;
         Iterator iterator = listeners.iterator();

         while(iterator.hasNext()) {
            PlayerEventListener next = (PlayerEventListener)iterator.next();
            ((TextTrackListener)next).onTextEvent(payload);
         }

         return;
      }
      case PLAYBACK_RATE_CHANGED: {
         // PLAYBACK_RATE_CHANGED carries a TimeEvent. It is delivered through TimeEventListener.
         TimeEvent payload = (TimeEvent)argument;
         // The payload is cast once and the same TimeEvent instance goes to all listeners, so any
         // change one listener makes to it is seen by those called after it.
         Iterator iterator = listeners.iterator();

         while(iterator.hasNext()) {
            PlayerEventListener next = (PlayerEventListener)iterator.next();
            ((TimeEventListener)next).onTimeEvent(payload);
         }

         return;
      }
      default:
      }
   }
}
