// Stand-in: part of a small working replacement for the Firebase Realtime Database
// (com.google.firebase.database), which is not served.
// A location in the one in-memory tree. Writes land at once; listeners hear of them on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];

    DatabaseReference(String path) {
        super(path);
    }

    public DatabaseReference child(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        List<String> parts = Store.split(path);
        for (String part : Store.split(pathString)) {
            for (char c : part.toCharArray()) {
                if (".#$[]".indexOf(c) >= 0 || c < 32 || c == 127) {
                    throw new DatabaseException("Invalid Firebase Database path: " + pathString
                            + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
                }
            }
            parts.add(part);
        }
        return new DatabaseReference(Store.join(parts));
    }

    /** A child with a new key that sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(nextPushId());
    }

    private static synchronized String nextPushId() {
        long now = System.currentTimeMillis();
        boolean sameTime = now <= lastPushTime;
        if (sameTime) {
            now = lastPushTime;
        }
        lastPushTime = now;
        char[] chars = new char[20];
        for (int i = 7; i >= 0; i--) {
            chars[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!sameTime) {
            for (int i = 0; i < 12; i++) {
                lastRandom[i] = RANDOM.nextInt(64);
            }
        } else {
            int i = 11;
            while (i >= 0 && lastRandom[i] == 63) {
                lastRandom[i] = 0;
                i--;
            }
            if (i >= 0) {
                lastRandom[i]++;
            }
        }
        for (int i = 0; i < 12; i++) {
            chars[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        }
        return new String(chars);
    }

    public String getKey() {
        List<String> parts = Store.split(path);
        return parts.isEmpty() ? null : parts.get(parts.size() - 1);
    }

    public DatabaseReference getParent() {
        List<String> parts = Store.split(path);
        if (parts.isEmpty()) {
            return null;
        }
        return new DatabaseReference(Store.join(parts.subList(0, parts.size() - 1)));
    }

    public DatabaseReference getRoot() {
        return new DatabaseReference("");
    }

    public FirebaseDatabase getDatabase() {
        return FirebaseDatabase.getInstance();
    }

    @Override
    public DatabaseReference getRef() {
        return this;
    }

    // ---- writes ----

    public Task<Void> setValue(Object value) {
        write(value);
        // The returned task is already complete, because the write was applied just above; in
        // Firebase the task completes only once the server accepts the write, and it can fail.
        return Tasks.forResult(null);
    }

    public void setValue(Object value, CompletionListener listener) {
        write(value);
        complete(listener);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        update(update);
        return Tasks.forResult(null);
    }

    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        update(update);
        complete(listener);
    }

    public Task<Void> removeValue() {
        write(null);
        return Tasks.forResult(null);
    }

    public void removeValue(CompletionListener listener) {
        write(null);
        complete(listener);
    }

    private void write(Object value) {
        Object tree = Beans.serialize(value);
        synchronized (Store.LOCK) {
            Store.set(path, tree);
        }
        Store.changed(path);
    }

    private void update(Map<String, Object> update) {
        if (update == null) {
            throw new NullPointerException("Can't pass null for argument 'update' in updateChildren()");
        }
        // Keys that overlap, with one path inside another, are all applied here in map order, so a
        // later one overwrites an earlier one; Firebase rejects such an update with a
        // DatabaseException.
        java.util.LinkedHashMap<String, Object> trees = new java.util.LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            trees.put(child(e.getKey()).path, Beans.serialize(e.getValue()));
        }
        synchronized (Store.LOCK) {
            for (Map.Entry<String, Object> e : trees.entrySet()) {
                Store.set(e.getKey(), e.getValue());
            }
        }
        Store.changed(path);
    }

    private void complete(final CompletionListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The error passed here is always null; Firebase passes a DatabaseError when the
                // write fails or is refused.
                listener.onComplete(null, DatabaseReference.this);
            }
        });
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DatabaseReference && ((DatabaseReference) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return FirebaseDatabase.URL + "/" + path;
    }
}
