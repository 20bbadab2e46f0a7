// Stand-in: part of a small working replacement for the Firebase Realtime Database
// (com.google.firebase.database), which is not served. One in-memory database per process.
package com.google.firebase.database;

public class FirebaseDatabase {

    static final String URL = "https://stand-in.firebaseio.com";

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    public void setPersistenceEnabled(boolean enabled) {
        // Nothing to persist: the data lives in memory for the life of the process.
    }

    /** Test hook (not in Firebase): back to the initial data, with no listener. */
    public static void resetStandIn() {
        Store.reset();
    }
}
