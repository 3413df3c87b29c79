/*
 * Holds the realm file name (default.realm unless Builder.name sets another), which Realm uses as
 * its store key.
 */
package io.realm;

/**
 * Stand-in for the Realm database's configuration (the real library needs a native library that
 * doesn't load on the JVM). Only what the project calls. Realms with the same file name share
 * their stored objects for the life of the process.
 */
public class RealmConfiguration {
    static final String DEFAULT_NAME = "default.realm";

    private final String name;
    private final boolean deleteRealmIfMigrationNeeded;

    RealmConfiguration(String name, boolean deleteRealmIfMigrationNeeded) {
        this.name = name;
        this.deleteRealmIfMigrationNeeded = deleteRealmIfMigrationNeeded;
    }

    public String getRealmFileName() {
        return name;
    }

    public boolean shouldDeleteRealmIfMigrationNeeded() {
        return deleteRealmIfMigrationNeeded;
    }

    public static class Builder {
        private String name = DEFAULT_NAME;
        private boolean deleteRealmIfMigrationNeeded;

        public Builder() {
        }

        public Builder name(String filename) {
            this.name = filename;
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            this.deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name, deleteRealmIfMigrationNeeded);
        }
    }
}
