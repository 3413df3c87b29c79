// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database, served only from
// Google's Maven repository): a location in the database (see FirebaseDatabase in this package).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** A new child with a generated key. */
    public DatabaseReference push() {
        // A random UUID, unlike Firebase push keys, which sort in order of creation.
        return new DatabaseReference(database, path + "/" + UUID.randomUUID().toString());
    }

    public String getKey() {
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    public Task<Void> setValue(Object value) {
        database.write(path, value);
        return Tasks.forResult(null);
    }
}
