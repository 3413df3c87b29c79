/*
 * Volley success callback for one image request: it casts the response to a Bitmap and stores it
 * in the loader's thumbnails map, keyed by the requested URL.
 */
package thumbnails;

import android.graphics.Bitmap;

import com.android.volley.Response;

final class ImageResponseListener implements Response.Listener {
    final ThumbnailLoader loader;
    final String url;

    ImageResponseListener(ThumbnailLoader loader, String url) {
        this.loader = loader;
        this.url = url;
    }

    @Override
    public final void onResponse(Object response) {
        Bitmap bitmap = (Bitmap) response;
        this.loader.thumbnails.put(this.url, bitmap);
    }
}
