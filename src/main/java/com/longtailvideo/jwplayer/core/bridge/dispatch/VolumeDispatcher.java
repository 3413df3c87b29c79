/*
 * Sends mute and volume events to subscribers. It casts the argument to the payload class for the
 * VolumeEvent value and passes it to each listener's callback.
 */
package com.longtailvideo.jwplayer.core.bridge.dispatch;

import android.os.Handler;

import app.event.CountEvent;
import app.event.PlayerEvent;
import app.event.PlayerEventListener;
import app.event.VisibleEvent;
import app.events.EventListener;
import app.events.SizeChangeListener;

import java.util.Iterator;
import java.util.Set;

public final class VolumeDispatcher extends EventDispatcherBase {
   public VolumeDispatcher(Handler callbackHandler) {
      super(callbackHandler);
   }

   @Override
   final void dispatchToSubscribers(Enum event, Set listeners, PlayerEvent argument) {
      // Values with no case fall to the empty default and are ignored.
      switch((com.longtailvideo.jwplayer.core.events.VolumeEvent)event) {
      case MUTE: {
         // MUTE carries a VisibleEvent and is delivered through EventListener.setEventListener,
         // which here acts as the callback.
         VisibleEvent payload = (VisibleEvent)argument;
         Iterator iterator = listeners.iterator();

         while(iterator.hasNext()) {
            PlayerEventListener next = (PlayerEventListener)iterator.next();
            ((EventListener)next).setEventListener(payload);
         }

         // Returning here keeps a MUTE dispatch from also running the VOLUME loop.
         return;
      }
      case VOLUME: {
         // VOLUME carries a CountEvent and goes to SizeChangeListener.
         CountEvent payload = (CountEvent)argument;
         Iterator iterator = listeners.iterator();

         while(iterator.hasNext()) {
            PlayerEventListener next = (PlayerEventListener)iterator.next();
            ((SizeChangeListener)next).onCountEvent(payload);
         }
      }
      default:
      }
   }
}
