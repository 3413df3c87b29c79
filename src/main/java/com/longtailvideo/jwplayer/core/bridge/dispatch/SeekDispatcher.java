/*
 * Dispatches seek and time events through the ad-aware base class. SEEK, SEEKED and TIME each
 * select a payload class and a listener callback, and every listener in the set is called with
 * that payload.
 */
package com.longtailvideo.jwplayer.core.bridge.dispatch;

import android.os.Handler;

import app.event.PlayerEvent;
import app.event.PlayerEventListener;
import app.event.RangeEvent;
import app.event.RangeEvent2;
import app.event.VolumeEvent;
import app.events.PlaybackListener;
import app.events.TextListener;
import app.events.VolumeEventListener;

import java.util.Iterator;
import java.util.Set;

public final class SeekDispatcher extends AdAwareEventDispatcher {
   public SeekDispatcher(Handler callbackHandler, PlaylistDispatcher playlistDispatcher, AdEventDispatcher adPlaybackStateDecorator) {
      // An empty SeekEvent array goes where PlaybackStateDispatcher passes ERROR and WARNING, so
      // this dispatcher hands the base class no values through that parameter.
      super(callbackHandler, playlistDispatcher, adPlaybackStateDecorator, new com.longtailvideo.jwplayer.core.events.SeekEvent[0]);
   }

   @Override
   final void handleEvent(Enum event, Set listeners, PlayerEvent argument) {
      // Each case casts the argument before iterating, so a mismatched payload throws before any
      // listener runs.
      switch((com.longtailvideo.jwplayer.core.events.SeekEvent)event) {
      case SEEK: {
         // SEEK carries a RangeEvent and goes to TextListener.
         RangeEvent payload = (RangeEvent)argument;
         Iterator iterator = listeners.iterator();

         while(iterator.hasNext()) {
            PlayerEventListener next = (PlayerEventListener)iterator.next();
            ((TextListener)next).onRangeEvent(payload);
         }

         return;
      }
      case SEEKED: {
         // SEEKED carries a VolumeEvent and goes to VolumeEventListener.
         VolumeEvent payload = (VolumeEvent)argument;
         Iterator iterator = listeners.iterator();

         while(iterator.hasNext()) {
            PlayerEventListener next = (PlayerEventListener)iterator.next();
            ((VolumeEventListener)next).onVolumeEvent(payload);
         }

         return;
      }
      case TIME: {
         // TIME carries a RangeEvent2 and goes to PlaybackListener.
         RangeEvent2 payload = (RangeEvent2)argument;
         Iterator iterator = listeners.iterator();

         while(iterator.hasNext()) {
            // RangeEvent2 is a separate class from the RangeEvent sent on SEEK, and
            // PlaybackListener.onRangeEvent takes RangeEvent2.
            PlayerEventListener next = (PlayerEventListener)iterator.next();
            ((PlaybackListener)next).onRangeEvent(payload);
         }
      }
      default:
      }
   }
}
