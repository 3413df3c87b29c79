/*
 * One listener may serve several requests, so the tag tells the answers apart. onVolleyFinish is
 * the place for cleanup common to success and failure.
 */
package com.android.viewerlib.network;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Receives the answer of a request sent through VolleyRequestHandler, with the tag it was sent
 * under; onVolleyFinish follows either answer.
 */
public interface VolleyResponseListener {

    void onVolleyResponse(JSONObject response, String volleyObjectTag);

    void onVolleyFinish();

    void onVolleyError(VolleyError errorResponse, String volleyObjectTag);
}
