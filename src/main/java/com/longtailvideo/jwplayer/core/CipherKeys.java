/*
 * Holds two key strings for the update manager, fixed at construction and never null.
 */
package com.longtailvideo.jwplayer.core;

/**
 * The two keys the update manager uses to turn the stored licence key into the form the web
 * player reads: the key it is stored under and the key the page expects. No key ships with the
 * app; without real keys the page gets an unusable licence and refuses to play.
 */
public final class CipherKeys {
    private final String decryptionKey;
    private final String encryptionKey;

    public CipherKeys(String decryptionKey, String encryptionKey) {
        // A null key is stored as an empty string, so the getters never return null; the core
        // factory passes null for both keys.
        this.decryptionKey = decryptionKey == null ? "" : decryptionKey;
        this.encryptionKey = encryptionKey == null ? "" : encryptionKey;
    }

    public final String getDecryptionKey() {
        return decryptionKey;
    }

    public final String getEncryptionKey() {
        return encryptionKey;
    }
}
