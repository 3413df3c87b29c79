/*
 * Volley error callback for one thumbnail image request; it logs the failing URL and leaves the
 * loader's bitmap map unchanged.
 */
package thumbnails;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ImageErrorListener implements Response.ErrorListener {
    final String url;

    ImageErrorListener(ThumbnailLoader loader, String url) {
        this.url = url;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.e("JWPlayer", "Error requesting image for thumbnails from url: " + this.url);
    }
}
