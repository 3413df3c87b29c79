/*
 * Wires a PlayerConfigJson with new instances of every nested parser: a PlaylistItemJson built
 * from its five sub-parsers, and the advertising parser from AdConfigParserFactory. Each call
 * builds a separate object graph.
 */
package com.jwplayer.api;

import com.jwplayer.api.AdConfigParserFactory;

public class PlayerConfigJsonFactory {
    public static PlayerConfigJson create() {
        return new PlayerConfigJson(
                new PlaylistItemJson(
                        new AdSourceJsonParser(),
                        new SourceJson(),
                        new TrackJson(),
                        new ExternalMetadataJson(),
                        new AdParser()),
                new RelatedJson(),
                new SharingJson(),
                AdConfigParserFactory.create(),
                new UiConfigJson()
        );
    }
}
