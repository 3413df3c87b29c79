/*
 * Volley error callback for the WebVTT request. It logs the loader's thumbnailsUrl as it stands
 * when the error arrives.
 */
package thumbnails;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ThumbnailsErrorListener implements Response.ErrorListener {
    final ThumbnailLoader loader;

    ThumbnailsErrorListener(ThumbnailLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.e("JWPlayer", "Error loading webVttData for: " + this.loader.thumbnailsUrl);
    }
}
