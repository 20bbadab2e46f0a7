// Stand-in: part of a small working replacement for Firebase Storage (com.google.firebase.storage),
// which is not served. Files are kept as bytes in memory, keyed by path.
package com.google.firebase.storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseStorage {

    static final String BUCKET = "stand-in.appspot.com";

    /** The stored files: path (no leading slash) to bytes. */
    static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    public StorageReference getReference(String location) {
        return location.replace("/", "").isEmpty() ? getReference() : getReference().child(location);
    }

    /** Takes a "gs://bucket/path" address. */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        String prefix = "gs://" + BUCKET;
        if (fullUrl == null || !fullUrl.startsWith(prefix)) {
            throw new IllegalArgumentException("The storage Uri could not be parsed.");
        }
        return getReference(fullUrl.substring(prefix.length()));
    }

    /** Test hook (not in Firebase): forgets every stored file. */
    public static void resetStandIn() {
        FILES.clear();
    }
}
