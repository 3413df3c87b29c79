/*
 * Reports a finished stream request back to the page by running the script's finishedDaiRequest
 * with the URL and a success flag.
 */
package com.longtailvideo.jwplayer.ima.dai;

import org.json.JSONObject;

final class RequestFinishedCallback implements StreamAdController.AdRequestCallback {

    final DaiJsBridge bridge;

    RequestFinishedCallback(DaiJsBridge daiJsBridge) {
        this.bridge = daiJsBridge;
    }

    @Override // com.longtailvideo.jwplayer.ima.dai.StreamAdController.AdRequestCallback
    public final void onRequestFinished(StreamResult streamResult) {
        // The URL is passed to the script as a quoted string literal.
        String url = JSONObject.quote(String.valueOf(streamResult.url));
        // For example, url x with success false runs finishedDaiRequest("x", false); a null url
        // becomes the quoted text null.
        this.bridge.pluginHost.callPlayerMethod("playerInstance.plugins.daiPluginSdk.finishedDaiRequest(" + url + ", " + streamResult.success + ");");
    }
}
