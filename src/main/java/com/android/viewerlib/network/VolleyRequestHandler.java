/*
 * Wraps Volley for GET requests that return JSON. All instances share one static queue built for
 * the application context. Each handler stores its listener and builds a request whose callbacks
 * report the answer or error, followed by onVolleyFinish. It tags the request so cancel can drop
 * it, then adds it to that queue.
 */
package com.android.viewerlib.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import org.json.JSONObject;

import java.io.File;

/**
 * Sends GET requests for JSON through one shared Volley queue and hands the answer, with the
 * request's tag, to a VolleyResponseListener on the main thread.
 */
public class VolleyRequestHandler {

    private static RequestQueue requestQueue;
    private static Context queueContext;

    private final Context context;
    private final VolleyResponseListener listener;

    public VolleyRequestHandler(Context context, VolleyResponseListener listener) {
        // Keeps the application context when there is one; that is the key getRequestQueue checks.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
    }

    public static synchronized RequestQueue getRequestQueue(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The queue is rebuilt when asked for with a different application context, compared by
        // identity. The old queue is stopped first, so its pending requests are no longer
        // processed.
        if (requestQueue == null || queueContext != app) {
            if (requestQueue != null) {
                requestQueue.stop();
            }
            // the queue Volley.newRequestQueue builds on API 9+, without its Apache-client branch
            requestQueue = new RequestQueue(new DiskBasedCache(new File(app.getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            requestQueue.start();
            queueContext = app;
        }
        return requestQueue;
    }

    /**
     * useCache lets Volley answer from its disk cache when the server's headers allow.
     */
    public void handleVolleyRequests(String url, Boolean useCache, final String tag) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        listener.onVolleyResponse(response, tag);
                        listener.onVolleyFinish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onVolleyError(error, tag);
                        listener.onVolleyFinish();
                    }
                });
        request.setTag(tag);
        // A null useCache is treated as false.
        request.setShouldCache(useCache != null && useCache);
        // Gives a 15-second timeout for the first try and allows one retry, so a dead server fails
        // after two attempts.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue(context).add(request);
    }

    public static void cancel(Context context, String tag) {
        // Volley calls no callbacks for a cancelled request, so onVolleyFinish is not called for
        // it either. This call may create the queue if none exists yet.
        getRequestQueue(context).cancelAll(tag);
    }
}
