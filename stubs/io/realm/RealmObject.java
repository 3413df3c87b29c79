package io.realm;

/**
 * Stand-in for the Realm database's base class of stored objects (the real library needs a native
 * library that doesn't load on the JVM). Only what the project calls.
 */
public abstract class RealmObject implements RealmModel {
}
