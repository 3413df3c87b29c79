/*
 * Single-constant enum; the stored preference key and any valueOf lookup depend on the exact,
 * case-sensitive name LEGACY_ADS.
 */
package app.metadata.license.store;

/**
 * Key purposes the native side accepts from the web player's licence check. The web player's
 * "ads" purpose is stored as LEGACY_ADS; any other purpose name is not a constant here, so
 * KeyType.valueOf rejects it and the key is neither stored nor reported.
 */
public enum KeyType {
    LEGACY_ADS
}
