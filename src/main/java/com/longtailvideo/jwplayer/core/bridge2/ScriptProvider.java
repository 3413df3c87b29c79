package com.longtailvideo.jwplayer.core.bridge2;

/**
 * Supplies the script a web view runs to subscribe to page events.
 */
public abstract interface ScriptProvider {
    // Provides a script that can later be executed by web views to handle
    // subscription to script events for this class.
    String getScript();
}
