// Stand-in: part of a small working replacement for Firebase Storage (com.google.firebase.storage),
// which is not served. Files are kept as bytes in memory, keyed by path.
// An upload: the bytes are stored when the task is made; listeners hear of it on the main thread.
package com.google.firebase.storage;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    private final StorageReference reference;

    UploadTask(StorageReference reference, byte[] bytes, Exception failure) {
        this.reference = reference;
        long size = 0;
        if (failure == null) {
            size = bytes.length;
            FirebaseStorage.FILES.put(reference.key(), bytes.clone());
        }
        finishLater(new TaskSnapshot(failure, size, size));
    }

    @Override
    StorageReference getStorage() {
        return reference;
    }

    public class TaskSnapshot extends StorageTask<UploadTask.TaskSnapshot>.SnapshotBase {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(Exception error, long bytesTransferred, long totalByteCount) {
            super(error);
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }

        public StorageMetadata getMetadata() {
            return getError() == null ? new StorageMetadata(reference, totalByteCount) : null;
        }
    }
}
