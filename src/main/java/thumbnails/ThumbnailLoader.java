/*
 * Loads preview thumbnails for the current playlist item. The constructor registers it for
 * PLAYLIST_ITEM events. On each item it clears the bitmap map, and for every THUMBNAILS text track
 * it fetches a WebVTT file from the URL in the track label. ThumbnailsResponseListener then
 * replaces cues and queues one ImageRequest per distinct image URL, and ImageResponseListener
 * fills thumbnails keyed by URL. The Volley callbacks share thumbnailsUrl and requestQueue with
 * this class.
 */
package thumbnails;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.core.events.PlaylistEvent;

import app.event.IndexedItemEvent;
import app.events.IndexedItemListener;
import app.media.track.TextTrack;
import app.media.track.TrackKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ThumbnailLoader implements IndexedItemListener {
    public List<ThumbnailCue> cues;
    public HashMap<String, Bitmap> thumbnails;
    String thumbnailsUrl;
    Context context;
    WebVttParser parser;

    private PlaylistDispatcher eventBus;
    RequestQueue requestQueue;

    public ThumbnailLoader(@NonNull Context context, @NonNull PlaylistDispatcher eventBus) {
        this.thumbnails = new HashMap();
        this.cues = new ArrayList();
        this.parser = new WebVttParser();
        this.context = context;
        this.eventBus = eventBus;
        // Registration happens in the constructor, so events can arrive as soon as the object
        // exists.
        eventBus.register(PlaylistEvent.PLAYLIST_ITEM, this);
    }

    /**
     * Zero max width and height make Volley decode the bitmap at full size.
     */
    static ImageRequest createImageRequest(ThumbnailLoader loader, String url) {
        return new ImageRequest(url, new ImageResponseListener(loader, url), 0, 0,
                ImageView.ScaleType.CENTER, null, new ImageErrorListener(loader, url));
    }

    @Override
    public final void onIndexedItemEvent(IndexedItemEvent event) {
        List<TextTrack> tracks = event.getItem().getTracks();
        // Bitmaps from the previous item are dropped before new requests go out; cues change only
        // when a new WebVTT response arrives.
        this.thumbnails.clear();
        Iterator<TextTrack> iterator = tracks.iterator();

        while (iterator.hasNext()) {
            TextTrack track = iterator.next();
            if (track.getKind() == TrackKind.THUMBNAILS) {
                // Stored in a field because the response listener reads it later to resolve
                // relative image paths.
                this.thumbnailsUrl = track.getLabel();

                // The request queue is built once and reused.
                if (this.requestQueue == null) {
                    this.requestQueue = Volley.newRequestQueue(this.context);
                }
                this.requestQueue.add(new StringRequest(Request.Method.GET, this.thumbnailsUrl,
                        new ThumbnailsResponseListener(this), new ThumbnailsErrorListener(this)));
            }
        }

    }
}
