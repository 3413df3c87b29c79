/*
 * Holds one install outcome in two final public fields. It is not changed after it is built.
 */
package com.longtailvideo.jwplayer.core.update;

/**
 * Outcome of a web core install: code -1 is success, any other code names the failed step, with
 * a message for the user.
 */
public final class InstallResult {
    public final int code;
    public final String message;

    public InstallResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
