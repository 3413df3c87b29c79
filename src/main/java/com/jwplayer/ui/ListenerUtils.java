/*
 * Calls onChanged with the same value on each listener, in list order.
 */
package com.jwplayer.ui;

import java.util.List;

public final class ListenerUtils {
  public static void notifyAll(List<BooleanListener> listeners, boolean value) {
    for (BooleanListener l : listeners) {
      l.onChanged(value);
    }
  }
}
