// Stand-in: part of a small working replacement for the Firebase Realtime Database
// (com.google.firebase.database), which is not served.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
