package com.longtailvideo.jwplayer.core.bridge.dispatch;

import android.os.Handler;

import app.event.AdClickEvent;
import app.event.BasicEvent;
import app.event.PlayerEvent;
import app.event.PlayerEventListener;
import app.event.ResumeEvent;
import app.events.BreakListenerB0;
import app.events.ContentListenerC0;
import app.events.DurationListener;

import java.util.Iterator;
import java.util.Set;

/**
 * Maps ClickableEvent OPEN, CLOSE and CLICK to three different listener interfaces.
 */
public final class ClickDispatcher extends EventDispatcherBase {
   public ClickDispatcher(Handler callbackHandler) {
      super(callbackHandler);
   }

   @Override
   final void dispatch(Enum event, Set listeners, PlayerEvent argument) {
      switch((com.longtailvideo.jwplayer.core.events.ClickableEvent)event) {
      case OPEN: {
         // OPEN carries a BasicEvent and goes to DurationListener.onOpen.
         BasicEvent payload = (BasicEvent)argument;
         Iterator iterator = listeners.iterator();

         while(iterator.hasNext()) {
            PlayerEventListener next = (PlayerEventListener)iterator.next();
            ((DurationListener)next).onOpen(payload);
         }

         return;
      }
      case CLOSE: {
         // CLOSE carries a ResumeEvent and goes to ContentListenerC0.onClose.
         ResumeEvent payload = (ResumeEvent)argument;
         Iterator iterator = listeners.iterator();

         while(iterator.hasNext()) {
            PlayerEventListener next = (PlayerEventListener)iterator.next();
            ((ContentListenerC0)next).onClose(payload);
         }

         return;
      }
      case CLICK: {
         // CLICK carries an AdClickEvent and goes to BreakListenerB0.
         AdClickEvent payload = (AdClickEvent)argument;
         Iterator iterator = listeners.iterator();

         while(iterator.hasNext()) {
            PlayerEventListener next = (PlayerEventListener)iterator.next();
            ((BreakListenerB0)next).onClick(payload);
         }
      }
      default:
      }
   }
}
