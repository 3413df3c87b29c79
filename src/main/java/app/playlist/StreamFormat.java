/*
 * Lists the stream container or encoding types a PlaybackSource can declare.
 */
package app.playlist;

public enum StreamFormat {
    HLS,
    MP4,
    ISM,
    MPD,
    AAC,
    MP3,
    WEBM,
    MPEG
}
