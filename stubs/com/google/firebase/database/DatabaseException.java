// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database, served only from
// Google's Maven repository): a failed database operation.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }
}
