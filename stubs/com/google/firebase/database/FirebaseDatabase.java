// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database, served only from
// Google's Maven repository). Only the members the app calls. The server can't be had: this
// replacement keeps what is written in memory, by path (written() shows it).
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Map<String, Object> values = new LinkedHashMap<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    synchronized void write(String path, Object value) {
        // Stored flat by full path, so a write to a parent path leaves entries under its child
        // paths, where Firebase replaces that whole subtree.
        values.put(path, value);
    }

    /** What has been written, by path. */
    public synchronized Map<String, Object> written() {
        return new LinkedHashMap<>(values);
    }
}
