/*
 * findAll casts every object stored under the class to it.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Realm database's query (the real library needs a native library that doesn't
 * load on the JVM). Only what the project calls: all stored objects of one class.
 */
public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmResults<E> findAll() {
        List<E> out = new ArrayList<>();
        for (Object o : realm.stored(clazz)) {
            out.add(clazz.cast(o));
        }
        return new RealmResults<>(out);
    }
}
