/*
 * Declares one no-argument method.
 */
package io.realm.internal;

/**
 * Stand-in for Realm's interface of the generated proxies of stored objects (see io.realm's
 * RealmObject stand-in): a proxy gets its object context injected when it is made.
 */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
