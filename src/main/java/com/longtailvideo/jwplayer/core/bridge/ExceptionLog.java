/*
 * Public counter plus a map from integer keys to exceptions; no behavior of its own.
 */
package com.longtailvideo.jwplayer.core.bridge;

import java.util.HashMap;
import java.util.Map;

public final class ExceptionLog {
    public int counter;
    public final Map<Integer, Exception> exceptions = new HashMap<>();
}
