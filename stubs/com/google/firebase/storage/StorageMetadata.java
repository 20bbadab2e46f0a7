// Stand-in: part of a small working replacement for Firebase Storage (com.google.firebase.storage),
// which is not served. Files are kept as bytes in memory, keyed by path.
package com.google.firebase.storage;

public class StorageMetadata {

    private final StorageReference reference;
    private final long sizeBytes;

    StorageMetadata(StorageReference reference, long sizeBytes) {
        this.reference = reference;
        this.sizeBytes = sizeBytes;
    }

    public StorageReference getReference() {
        return reference;
    }

    public String getName() {
        return reference.getName();
    }

    public String getPath() {
        return reference.getPath();
    }

    public String getBucket() {
        return reference.getBucket();
    }

    public long getSizeBytes() {
        return sizeBytes;
    }
}
