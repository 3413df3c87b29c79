/*
 * Clears the UpdateManager singleton when the observed lifecycle is destroyed, so the next
 * getInstance call builds a new manager; the component argument is not kept.
 */
package com.longtailvideo.jwplayer.core.update;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class PrivateLifecycleObserverLfm implements LifecycleObserver {
   public PrivateLifecycleObserverLfm(Lifecycle lifecycle, UpdateManager component) {
      lifecycle.addObserver(this);
   }

   @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
   private void handleLifecycleDestroy() {
      UpdateManager.instance = null;
   }
}
