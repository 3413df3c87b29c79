package io.realm;

/**
 * Stand-in for the Realm database's model marker (io.realm:realm-android-library 10.11.1 needs a
 * native library that doesn't load on the JVM). Only what the project calls.
 */
public interface RealmModel {
}
