/*
 * Reads a status's idle reason and, when it is 1, fetches its media info without using it.
 */
package com.longtailvideo.jwplayer.cast;

import androidx.annotation.NonNull;

import com.google.android.gms.cast.MediaStatus;

class MediaStatusHelper {

    public static void handleIdleStatus(@NonNull MediaStatus mediaStatus) {
        int idleReason = mediaStatus.getIdleReason();
        if (idleReason == 1) {
            mediaStatus.getMediaInfo();
        }
    }
}
