/*
 * Forwards VIEWABLE toggle events to subscribers only when the event's active flag matches the
 * viewability last passed to setViewable, which this class receives as a ViewabilityListener.
 */
package com.longtailvideo.jwplayer.core.bridge.dispatch;

import android.os.Handler;

import app.event.PlayerEvent;
import app.event.PlayerEventListener;
import app.event.ToggleEvent2;
import app.events.CountListener;
import com.longtailvideo.jwplayer.player.PlayerEventRelay.ViewabilityListener;

import java.util.Iterator;
import java.util.Set;

public final class ViewableDispatcher extends EventDispatcherBase implements ViewabilityListener {
   /**
    * Stays null until setViewable is first called, and while it is null every VIEWABLE event is
    * dropped.
    */
   private Boolean viewable = null;

   public ViewableDispatcher(Handler callbackHandler) {
      super(callbackHandler);
   }

   @Override
   public final void setViewable(boolean newViewable) {
      this.viewable = newViewable;
   }

   @Override
   final void dispatchToSubscribers(Enum event, Set listeners, PlayerEvent argument) {
      switch((com.longtailvideo.jwplayer.core.events.ViewableEvent)event) {
      case VIEWABLE: {
         // For example, after setViewable(true), a payload whose getActive() is true reaches every
         // CountListener, while one reporting false is discarded.
         ToggleEvent2 payload = (ToggleEvent2)argument;
         // Only forward events that agree with the last reported viewability.
         if (this.viewable != null && payload.getActive() == this.viewable.booleanValue()) {
            Iterator iterator = listeners.iterator();

            while(iterator.hasNext()) {
               PlayerEventListener next = (PlayerEventListener)iterator.next();
               ((CountListener)next).onToggleEvent(payload);
            }
         }
      }
      default:
      }
   }
}
