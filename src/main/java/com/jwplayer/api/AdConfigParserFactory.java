/*
 * Builds ad config parsers on demand; each call gets its own parser with new nested parsers, and
 * nothing is cached or shared between calls.
 */
package com.jwplayer.api;

/**
 * Builds an AdConfigParser with a fresh instance of each nested parser, in the same way
 * PlayerConfigJsonFactory builds the player config parser.
 */
public class AdConfigParserFactory {
    public static AdConfigParser create() {
        return new AdConfigParser(
                new AdSourceJsonParser(),
                new AdCreativeJsonMapper(),
                new AdParser(),
                new AdMetadataSerializer()
        );
    }

    /**
     * Same as create(); the ad config models call it under this name.
     */
    public static AdConfigParser getInstance() {
        // A new parser on every call, never one kept instance.
        return create();
    }
}
