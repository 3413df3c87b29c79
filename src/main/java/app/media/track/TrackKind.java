/*
 * Lists the three kinds a text track can have; CAPTIONS is TextTrack's default.
 */
package app.media.track;

public enum TrackKind {
    CAPTIONS,
    CHAPTERS,
    THUMBNAILS
}
