package com.ralvotor.whitelabel.mvp;

import io.realm.RealmObject;
import io.realm.g_2;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

/**
 * Realm-backed key/value pair. The interface accessors map s1/d1 to the key and y1/S0 to the
 * value.
 */
public class KeyValueRecord extends RealmObject implements Serializable, g_2 {
    private String key, value;

    public KeyValueRecord() {
        // Realm proxies need their object context injected at construction.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public void S0(String value) {
        this.value = value;
    }

    @Override
    public void d1(String key) {
        this.key = key;
    }

    @Override
    public String s1() {
        return key;
    }

    @Override
    public String y1() {
        return value;
    }
}
