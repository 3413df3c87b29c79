/*
 * Holds one string key and one string value as a Realm object that is also Serializable, with the
 * key and value read and written through Realm's realmGet$ and realmSet$ accessor methods.
 */
package com.ralvotor.whitelabel.mvp;

import io.realm.RealmObject;
import io.realm.com_ralvotor_whitelabel_mvp_KeyValueRecordRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

/**
 * Realm-backed key/value pair, read and written through Realm's generated accessors.
 */
public class KeyValueRecord extends RealmObject implements Serializable, com_ralvotor_whitelabel_mvp_KeyValueRecordRealmProxyInterface {
    private String key, value;

    /**
     * When the instance is a Realm proxy, the object context is attached first, before any field
     * is used.
     */
    public KeyValueRecord() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public void realmSet$value(String value) {
        this.value = value;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public String realmGet$value() {
        return value;
    }
}
