// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database, served only from
// Google's Maven repository): a location in the database. Writes fail: there is no connection.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class DatabaseReference {

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /** A new child with a generated key. */
    public DatabaseReference push() {
        return new DatabaseReference(path + "/" + UUID.randomUUID().toString());
    }

    public String getKey() {
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    public Task<Void> setValue(Object value) {
        return Tasks.forException(new DatabaseException("Firebase Realtime Database is not available: " + path + " not written"));
    }
}
