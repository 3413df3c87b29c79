/*
 * Routes quality-related events to subscribers. It casts the argument to the payload class tied to
 * the QualityEvent value and calls the matching method on every listener.
 */
package com.longtailvideo.jwplayer.core.bridge.dispatch;

import android.os.Handler;

import app.event.IndexEvent;
import app.event.ItemsEvent;
import app.event.PlayerEvent;
import app.event.PlayerEventListener;
import app.event.RequestEvent;
import app.events.DetachListener;
import app.events.ListListener;
import app.events.RequestListener;
import com.longtailvideo.jwplayer.core.events.QualityEvent;

import java.util.Iterator;
import java.util.Set;

public final class QualityDispatcher extends EventDispatcherBase {
   public QualityDispatcher(Handler callbackHandler) {
      super(callbackHandler);
   }

   @Override
   final void dispatchToSubscribers(Enum event, Set listeners, PlayerEvent argument) {
      // A QualityEvent with no case is ignored, and a null event throws NullPointerException at
      // the switch.
      switch((QualityEvent)event) {
      case LEVELS: {
         // The LEVELS payload is an ItemsEvent and is delivered to ListListener.
         ItemsEvent payload = (ItemsEvent)argument;
         Iterator iterator = listeners.iterator();

         while(iterator.hasNext()) {
            PlayerEventListener next = (PlayerEventListener)iterator.next();
            ((ListListener)next).onItemsEvent(payload);
         }

         return;
      }
      case LEVELS_CHANGED: {
         // LEVELS_CHANGED carries an IndexEvent and goes to DetachListener.onIndexEvent. The
         // return stops control before the VISUAL_QUALITY case.
         IndexEvent payload = (IndexEvent)argument;
         Iterator iterator = listeners.iterator();

         while(iterator.hasNext()) {
            PlayerEventListener next = (PlayerEventListener)iterator.next();
            ((DetachListener)next).onIndexEvent(payload);
         }

         return;
      }
      case VISUAL_QUALITY: {
         // VISUAL_QUALITY carries a RequestEvent and goes to RequestListener. As the last case, it
         // ends by reaching the empty default.
         RequestEvent payload = (RequestEvent)argument;
         Iterator iterator = listeners.iterator();

         while(iterator.hasNext()) {
            PlayerEventListener next = (PlayerEventListener)iterator.next();
            ((RequestListener)next).onRequestEvent(payload);
         }
      }
      default:
      }
   }
}
