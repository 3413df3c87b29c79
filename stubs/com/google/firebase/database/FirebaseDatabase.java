// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database, served only from
// Google's Maven repository). Only the members the app calls. There is no database connection in
// this build: every write fails with DatabaseException, which the app reports as a failed submit.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
