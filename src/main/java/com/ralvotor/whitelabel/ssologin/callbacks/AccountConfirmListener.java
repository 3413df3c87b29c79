/*
 * Receives the outcome of an AccountConfirmer request, with that request's tag constant passed as
 * urlKey.
 */
package com.ralvotor.whitelabel.ssologin.callbacks;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Callbacks of a server request, told apart by the request's key.
 */
public interface AccountConfirmListener {

    /**
     * Called with the reply parsed as JSON.
     */
    void onConfirmed(JSONObject response, String urlKey);

    /**
     * Called with Volley's error when the request fails.
     */
    void onConfirmFailed(VolleyError volleyError, String urlKey);
}
