package com.jwplayer.api;

/**
 * Builds a PlaylistItemJson from new instances of its five sub-parsers, the same wiring
 * PlayerConfigJsonFactory uses.
 */
public class PlaylistItemJsonFactory {
    public static PlaylistItemJson create() {
        return new PlaylistItemJson(
                new AdSourceJsonParser(),
                new SourceJson(),
                new TrackJson(),
                new ExternalMetadataJson(),
                new AdParser());
    }
}
