/*
 * The one point through which ProviderBridge and BaseAdTracker send their script strings to the
 * page.
 */
package com.longtailvideo.jwplayer.core;

/**
 * Runs a JavaScript statement in the player's web page.
 */
public interface ScriptExecutor {
    void executeScript(String script);
}
