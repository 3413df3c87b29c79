/*
 * Fans out three view-event kinds to every listener in the supplied set, each kind with its own
 * payload class and listener interface. Nothing is stored between calls, so each dispatch depends
 * only on its three arguments.
 */
package com.longtailvideo.jwplayer.core.bridge.dispatch;

import android.os.Handler;

import app.event.LevelsEvent;
import app.event.PlayerEvent;
import app.event.PlayerEventListener;
import app.event.SourceEvent;
import app.event.TitleEvent;
import app.events.HeightChangeListener;
import app.events.ProgressChangeListener;
import app.events.SourceEventListener;

import java.util.Iterator;
import java.util.Set;

public final class MediaSourceDispatcher extends EventDispatcherBase {
   public MediaSourceDispatcher(Handler callbackHandler) {
      super(callbackHandler);
   }

   @Override
   final void dispatchToSubscribers(Enum event, Set listeners, PlayerEvent argument) {
      // An event from a different enum throws ClassCastException at this cast, and values with no
      // case fall to the empty default.
      switch((com.longtailvideo.jwplayer.core.events.ViewEvent)event) {
      case OPEN: {
         // OPEN carries a LevelsEvent and goes to HeightChangeListener.
         LevelsEvent payload = (LevelsEvent)argument;
         Iterator iterator = listeners.iterator();

         while(iterator.hasNext()) {
            PlayerEventListener next = (PlayerEventListener)iterator.next();
            ((HeightChangeListener)next).onLevelsEvent(payload);
         }

         return;
      }
      case CLOSE: {
         // CLOSE carries a TitleEvent and goes to ProgressChangeListener. The return ends the
         // call, so PLAY's listeners are not reached.
         TitleEvent payload = (TitleEvent)argument;
         Iterator iterator = listeners.iterator();

         while(iterator.hasNext()) {
            PlayerEventListener next = (PlayerEventListener)iterator.next();
            ((ProgressChangeListener)next).onTitleEvent(payload);
         }

         return;
      }
      case PLAY: {
         // PLAY carries a SourceEvent and goes to SourceEventListener.
         SourceEvent payload = (SourceEvent)argument;
         // An empty listener set gives no calls, but the payload cast above must still succeed.
         Iterator iterator = listeners.iterator();

         while(iterator.hasNext()) {
            PlayerEventListener next = (PlayerEventListener)iterator.next();
            ((SourceEventListener)next).onSourceEvent(payload);
         }
      }
      default:
      }
   }
}
