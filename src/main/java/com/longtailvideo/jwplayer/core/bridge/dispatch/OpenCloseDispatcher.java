/*
 * Sends menu open and close events to subscribers. The MenuEvent value chooses the payload type
 * and listener callback, and each listener is called once with the same payload.
 */
package com.longtailvideo.jwplayer.core.bridge.dispatch;

import android.os.Handler;

import app.event.PauseEvent;
import app.event.PlayerEvent;
import app.event.PlayerEventListener;
import app.event.ResumeEvent2;
import app.events.AttachListener;
import app.events.ChangeListener;
import com.longtailvideo.jwplayer.core.events.MenuEvent;

import java.util.Iterator;
import java.util.Set;

public final class OpenCloseDispatcher extends EventDispatcherBase {
   public OpenCloseDispatcher(Handler callbackHandler) {
      super(callbackHandler);
   }

   @Override
   final void dispatchToSubscribers(Enum event, Set listeners, PlayerEvent argument) {
      switch((MenuEvent)event) {
      case OPEN: {
         // OPEN carries a ResumeEvent2 and goes to ChangeListener.onResumeEvent. The return keeps
         // control from entering the CLOSE case below.
         ResumeEvent2 payload = (ResumeEvent2)argument;
         Iterator iterator = listeners.iterator();

         while(iterator.hasNext()) {
            // Listeners are called in the set's iteration order, and an exception from one stops
            // delivery to the rest.
            PlayerEventListener next = (PlayerEventListener)iterator.next();
            ((ChangeListener)next).onResumeEvent(payload);
         }

         return;
      }
      case CLOSE: {
         // CLOSE carries a PauseEvent and goes to AttachListener. After this case, control
         // reaches the empty default and does nothing more.
         PauseEvent payload = (PauseEvent)argument;
         Iterator iterator = listeners.iterator();

         while(iterator.hasNext()) {
            PlayerEventListener next = (PlayerEventListener)iterator.next();
            ((AttachListener)next).onPauseEvent(payload);
         }
      }
      default:
      }
   }
}
