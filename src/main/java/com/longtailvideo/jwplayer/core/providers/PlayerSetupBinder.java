/*
 * Holds at most one InitializationListener at a time. The constructor registers the binder for the
 * SETUP event, binding a listener replaces the held one, and onComplete drops the binding.
 */
package com.longtailvideo.jwplayer.core.providers;

import com.longtailvideo.jwplayer.core.bridge.dispatch.ReadyEventDispatcher;
import com.longtailvideo.jwplayer.core.events.SetupEvent;

import app.provider.tracking.InitializationListener;
import app.provider.tracking.InitializationSource;
import app.seek.events.SeekCompletionListener;

public final class PlayerSetupBinder implements InitializationSource, SeekCompletionListener {
   InitializationListener binding;

   public PlayerSetupBinder(ReadyEventDispatcher dispatcher) {
      this.binding = null;
      dispatcher.register(SetupEvent.SETUP, this);
   }

   @Override
   public final void setInitializationListener(InitializationListener listener) {
      // A different listener that is being replaced gets onInitialized before it is dropped;
      // binding the same listener again fires nothing.
      if(this.binding != null && this.binding != listener) {
         this.binding.onInitialized();
      }

      this.binding = listener;
   }

   @Override
   public final void onComplete() {
      this.binding = null;
   }
}
