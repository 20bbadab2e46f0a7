// Stand-in: part of a small working replacement for Firebase Storage (com.google.firebase.storage),
// which is not served. Files are kept as bytes in memory, keyed by path.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A reference here is a bare path string into FirebaseStorage.FILES, and every call acts at once
 * on that in-memory map, handing back Tasks that are already finished, where Firebase works over
 * the network and completes later.
 */
public class StorageReference {

    /** Path without a leading slash; "" is the root. */
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    /**
     * Package-only accessor, not in Firebase, giving the key that the upload and download tasks
     * use on FirebaseStorage.FILES.
     */
    String key() {
        return path;
    }

    private static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts;
    }

    public StorageReference child(String pathString) {
        if (pathString == null || pathString.isEmpty()) {
            throw new IllegalArgumentException("childName cannot be null or empty");
        }
        List<String> parts = split(path);
        parts.addAll(split(pathString));
        return new StorageReference(String.join("/", parts));
    }

    public StorageReference getParent() {
        List<String> parts = split(path);
        if (parts.isEmpty()) {
            return null;
        }
        return new StorageReference(String.join("/", parts.subList(0, parts.size() - 1)));
    }

    public StorageReference getRoot() {
        return new StorageReference("");
    }

    public String getName() {
        List<String> parts = split(path);
        return parts.isEmpty() ? "" : parts.get(parts.size() - 1);
    }

    public String getPath() {
        return "/" + path;
    }

    public String getBucket() {
        return FirebaseStorage.BUCKET;
    }

    public FirebaseStorage getStorage() {
        return FirebaseStorage.getInstance();
    }

    // ---- uploads ----

    public UploadTask putBytes(byte[] bytes) {
        return new UploadTask(this, bytes, null);
    }

    /** Reads the file or content the Uri names (content through the app's ContentResolver). */
    public UploadTask putFile(Uri uri) {
        try {
            InputStream in;
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                in = new FileInputStream(uri.getPath());
            } else {
                in = application().getContentResolver().openInputStream(uri);
                if (in == null) {
                    throw new IOException("Cannot open " + uri);
                }
            }
            // The whole source is read into memory before the task exists, so a read failure comes
            // back as an already-failed UploadTask with ERROR_UNKNOWN rather than failing partway
            // through a transfer.
            return new UploadTask(this, readAll(in), null);
        } catch (Exception e) {
            return new UploadTask(this, null, new StorageException(StorageException.ERROR_UNKNOWN, e));
        }
    }

    public UploadTask putStream(InputStream stream) {
        try {
            return new UploadTask(this, readAll(stream), null);
        } catch (IOException e) {
            return new UploadTask(this, null, new StorageException(StorageException.ERROR_UNKNOWN, e));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** The running app, the same one the real library reaches through FirebaseApp. */
    private static Context application() throws ReflectiveOperationException {
        return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }

    // ---- downloads and the rest ----

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        byte[] bytes = FirebaseStorage.FILES.get(path);
        if (bytes == null) {
            return Tasks.forException(notFound());
        }
        if (bytes.length > maxDownloadSizeBytes) {
            return Tasks.forException(new StorageException(StorageException.ERROR_UNKNOWN,
                    new IndexOutOfBoundsException("the maximum allowed size was exceeded")));
        }
        return Tasks.forResult(bytes.clone());
    }

    public FileDownloadTask getFile(File destinationFile) {
        return new FileDownloadTask(this, destinationFile);
    }

    public Task<Uri> getDownloadUrl() {
        if (!FirebaseStorage.FILES.containsKey(path)) {
            return Tasks.forException(notFound());
        }
        return Tasks.forResult(Uri.parse(toString()));
    }

    public Task<StorageMetadata> getMetadata() {
        byte[] bytes = FirebaseStorage.FILES.get(path);
        if (bytes == null) {
            return Tasks.forException(notFound());
        }
        return Tasks.forResult(new StorageMetadata(this, bytes.length));
    }

    public Task<Void> delete() {
        if (FirebaseStorage.FILES.remove(path) == null) {
            return Tasks.forException(notFound());
        }
        return Tasks.forResult(null);
    }

    private static StorageException notFound() {
        return new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, null);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StorageReference && ((StorageReference) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "gs://" + FirebaseStorage.BUCKET + "/" + path;
    }
}
