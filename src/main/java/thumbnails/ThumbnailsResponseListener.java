/*
 * Handles the fetched WebVTT text. It parses the text into cues resolved against the loader's
 * thumbnailsUrl and replaces the loader's cue list. It then queues one image request per distinct
 * image URL, so a sprite shared by many cues is fetched once.
 */
package thumbnails;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

final class ThumbnailsResponseListener implements Response.Listener {
    final ThumbnailLoader loader;

    ThumbnailsResponseListener(ThumbnailLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onResponse(Object response) {
        String webVttData = (String) response;
        String thumbnailsUrl = this.loader.thumbnailsUrl;
        ArrayList<ThumbnailCue> parsedCues = new ArrayList<>();
        WebVttParser.parseCues(webVttData, thumbnailsUrl, parsedCues);
        this.loader.cues = parsedCues;
        List<String> imageUrls = new ArrayList<>();
        for (ThumbnailCue cue : this.loader.cues) {
            if (!imageUrls.contains(cue.text)) {
                imageUrls.add(cue.text);
            }
        }

        for (String imageUrl : imageUrls) {
            // The queue is non-null here because the loader creates it before sending the WebVTT
            // request.
            this.loader.requestQueue.add(ThumbnailLoader.createImageRequest(this.loader, imageUrl));
        }
    }
}
