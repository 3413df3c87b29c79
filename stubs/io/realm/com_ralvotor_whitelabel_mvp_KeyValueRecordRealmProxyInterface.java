/*
 * Getters and setters for key and value.
 */
package io.realm;

/**
 * Stand-in for the accessor interface Realm's annotation processor generates for
 * com.ralvotor.whitelabel.mvp.KeyValueRecord (see the RealmObject stand-in).
 */
public interface com_ralvotor_whitelabel_mvp_KeyValueRecordRealmProxyInterface {
    String realmGet$key();

    void realmSet$key(String value);

    String realmGet$value();

    void realmSet$value(String value);
}
