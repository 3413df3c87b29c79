/*
 * Pairs the URL the script should play with whether the stream request succeeded.
 */
package com.longtailvideo.jwplayer.ima.dai;

public final class StreamResult {
    String url;
    boolean success;

    public StreamResult(String url, boolean success) {
        this.url = url;
        this.success = success;
    }
}
