/*
 * Delivers the single FULLSCREEN event to subscribers: the payload is cast to FlagEvent once and
 * handed to each listener's onFlagEvent in iteration order.
 */
package com.longtailvideo.jwplayer.core.bridge.dispatch;

import android.os.Handler;

import app.event.FlagEvent;
import app.event.PlayerEvent;
import app.event.PlayerEventListener;
import app.events.ItemsChangeListener;
import com.longtailvideo.jwplayer.core.events.FullscreenEvent;

import java.util.Iterator;
import java.util.Set;

public final class FullscreenDispatcher extends EventDispatcherBase {
   public FullscreenDispatcher(Handler callbackHandler) {
      super(callbackHandler);
   }

   @Override
   final void dispatchToSubscribers(Enum event, Set listeners, PlayerEvent argument) {
      // Any FullscreenEvent value other than FULLSCREEN reaches the empty default and is dropped,
      // and a null event throws NullPointerException at the switch.
      switch((FullscreenEvent)event) {
      case FULLSCREEN: {
         FlagEvent payload = (FlagEvent)argument;
         Iterator iterator = listeners.iterator();

         while(iterator.hasNext()) {
            PlayerEventListener next = (PlayerEventListener)iterator.next();
            ((ItemsChangeListener)next).onFlagEvent(payload);
         }
      }
      default:
      }
   }
}
