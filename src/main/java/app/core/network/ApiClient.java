/*
 * Wraps one Volley request queue, built once from the application context by getInstance, and
 * offers two request shapes. GET builds a JSON object request with a 20-second timeout and one
 * retry, and can first clear the URL's cache entry. POST sends a form built from the given map
 * with the same timeout and no retry, parses the body itself and reports through ApiCallback.
 * Listeners and callbacks run on Volley's delivery thread, which is the main thread for a queue
 * made by Volley.newRequestQueue.
 */
package app.core.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's one HTTP client: a Volley request queue for the news API's JSON requests.
 * GET requests answer a JSON object to a listener; POST requests send form parameters and answer
 * the JSON object of the response to an {@link ApiCallback}.
 */
public class ApiClient {

    /**
     * Per-attempt timeout in milliseconds for both GET and POST: 20 seconds.
     */
    private static final int TIMEOUT_MS = 20000;

    /**
     * Created lazily under the class lock in getInstance; later calls ignore their context
     * argument.
     */
    private static ApiClient instance;

    private final RequestQueue requestQueue;

    /** Told the JSON answer of a POST request, or its error. */
    public interface ApiCallback {
        void onSuccess(JSONObject response);

        void onError(VolleyError error);
    }

    private ApiClient(Context context) {
        // Keeping the application context means the long-lived queue holds no activity; the
        // fallback covers a context whose application context is null.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /**
     * Synchronized so that two threads calling at once cannot build two queues.
     */
    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    /** GET a JSON object, not cached. */
    public void get(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        get(url, listener, errorListener, false, false);
    }

    /**
     * GET a JSON object. shouldCache lets Volley keep the answer in its cache; clearCache drops
     * any cached answer for the URL first, so the request goes to the server.
     */
    public void get(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
                    boolean shouldCache, boolean clearCache) {
        // Dropping the cached entry before enqueueing means this request cannot be answered from
        // the cache; the null check covers a queue without a cache.
        if (clearCache && requestQueue.getCache() != null) {
            requestQueue.getCache().remove(url);
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, listener, errorListener);
        request.setShouldCache(shouldCache);
        // At most one retry. With Volley's default multiplier of 1, the retry waits up to 40000 ms
        // (20000 plus 20000 times 1).
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /** POST form parameters; the answer is parsed as a JSON object. */
    public void post(String url, final Map<String, String> params, final ApiCallback callback) {
        // The body is read as a string and parsed here, so a body that is not JSON becomes an
        // onError call with the parse exception as its cause.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject json;
                try {
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    // Every callback use is guarded, so with a null callback the request still
                    // runs and its result is dropped.
                    if (callback != null) {
                        callback.onError(new VolleyError("answer is not a JSON object", e));
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(json);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it encodes the body. Entries with a null key or value are
                // left out, and a null map sends an empty form.
                Map<String, String> form = new HashMap<>();
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (entry.getKey() != null && entry.getValue() != null) {
                            form.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
                return form;
            }
        };
        request.setShouldCache(false);
        // A retry count of 0 means a POST that times out is not sent again by the retry policy.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}
