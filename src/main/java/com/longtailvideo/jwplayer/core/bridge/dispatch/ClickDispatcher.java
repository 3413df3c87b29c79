/*
 * Routes three clickable-event kinds to their listeners. The enum value picks the payload cast and
 * the listener interface, and every listener in the given set is called in turn with that one
 * payload. The Handler is only handed on to the base class.
 */
package com.longtailvideo.jwplayer.core.bridge.dispatch;

import android.os.Handler;

import app.event.AdClickEvent;
import app.event.BasicEvent;
import app.event.PlayerEvent;
import app.event.PlayerEventListener;
import app.event.ResumeEvent;
import app.events.AdClickListener;
import app.events.DurationListener;
import app.events.ResumeEventListener;

import java.util.Iterator;
import java.util.Set;

public final class ClickDispatcher extends EventDispatcherBase {
   public ClickDispatcher(Handler callbackHandler) {
      super(callbackHandler);
   }

   /**
    * Each case casts the payload before looping. A payload of the wrong class throws
    * ClassCastException before any listener is called, and a null payload passes the cast and
    * reaches every listener as null.
    */
   @Override
   final void dispatchToSubscribers(Enum event, Set listeners, PlayerEvent argument) {
      switch((com.longtailvideo.jwplayer.core.events.ClickableEvent)event) {
      case OPEN: {
         // OPEN carries a BasicEvent and goes to DurationListener.
         BasicEvent payload = (BasicEvent)argument;
         Iterator iterator = listeners.iterator();

         while(iterator.hasNext()) {
            // A listener that does not implement the case's interface throws here, so listeners
            // later in the iteration are not called.
            PlayerEventListener next = (PlayerEventListener)iterator.next();
            ((DurationListener)next).onBasicEvent(payload);
         }

         return;
      }
      case CLOSE: {
         // CLOSE carries a ResumeEvent and goes to ResumeEventListener.
         ResumeEvent payload = (ResumeEvent)argument;
         Iterator iterator = listeners.iterator();

         while(iterator.hasNext()) {
            PlayerEventListener next = (PlayerEventListener)iterator.next();
            ((ResumeEventListener)next).onResumeEvent(payload);
         }

         return;
      }
      case CLICK: {
         // CLICK carries an AdClickEvent and goes to AdClickListener.
         AdClickEvent payload = (AdClickEvent)argument;
         Iterator iterator = listeners.iterator();

         while(iterator.hasNext()) {
            PlayerEventListener next = (PlayerEventListener)iterator.next();
            ((AdClickListener)next).onAdClickEvent(payload);
         }
      }
      default:
      }
   }
}
