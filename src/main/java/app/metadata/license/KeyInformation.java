/*
 * An immutable holder for one reported licence key. All three fields are final and set once by the
 * constructor, which does not check expiry or nulls.
 */
package app.metadata.license;

import app.metadata.license.store.KeyType;

/**
 * What the web player reports about the licence key in use: its type, its token and its expiry
 * time in milliseconds (-1 when the key does not expire).
 */
public final class KeyInformation {
    public final KeyType type;
    public final String token;
    public final long expiry;

    public KeyInformation(KeyType type, String token, long expiry) {
        this.type = type;
        this.token = token;
        this.expiry = expiry;
    }
}
