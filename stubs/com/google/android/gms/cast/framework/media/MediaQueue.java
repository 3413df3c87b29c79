// Stand-in for the cast framework's MediaQueue (play-services-cast-framework; see CastContext): the
// receiver's queue as its RemoteMediaClient keeps it.
package com.google.android.gms.cast.framework.media;

public class MediaQueue {
    private final RemoteMediaClient client;

    MediaQueue(RemoteMediaClient client) {
        this.client = client;
    }

    public int getItemCount() {
        return client.queue.size();
    }
}
