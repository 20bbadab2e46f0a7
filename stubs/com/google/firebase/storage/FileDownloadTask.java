// Stand-in: part of a small working replacement for Firebase Storage (com.google.firebase.storage),
// which is not served. Files are kept as bytes in memory, keyed by path.
// A download to a local file: the file is written when the task is made; listeners hear of it on the main thread.
package com.google.firebase.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {

    private final StorageReference reference;

    FileDownloadTask(StorageReference reference, File destination) {
        this.reference = reference;
        byte[] bytes = FirebaseStorage.FILES.get(reference.key());
        Exception failure = null;
        long size = 0;
        if (bytes == null) {
            failure = new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, null);
        } else {
            try (FileOutputStream out = new FileOutputStream(destination)) {
                out.write(bytes);
                size = bytes.length;
            } catch (IOException e) {
                failure = new StorageException(StorageException.ERROR_UNKNOWN, e);
            }
        }
        finishLater(new TaskSnapshot(failure, size));
    }

    @Override
    StorageReference getStorage() {
        return reference;
    }

    public class TaskSnapshot extends StorageTask<FileDownloadTask.TaskSnapshot>.SnapshotBase {
        private final long size;

        TaskSnapshot(Exception error, long size) {
            super(error);
            this.size = size;
        }

        public long getBytesTransferred() {
            return size;
        }

        public long getTotalByteCount() {
            return size;
        }
    }
}
