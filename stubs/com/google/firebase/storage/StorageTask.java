// Stand-in: part of a small working replacement for Firebase Storage (com.google.firebase.storage),
// which is not served. Files are kept as bytes in memory, keyed by path.
// The work of a task is done when it is made; the news goes out on the main thread afterwards:
// progress listeners first, then success/failure/complete listeners.
package com.google.firebase.storage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Each task wraps a TaskCompletionSource: the subclass does all its work in its constructor and
 * then calls finishLater, which posts one main-thread step that reports progress to every listener
 * registered by then and then settles the inner Task; every Task method and listener delegates to
 * that inner Task.
 */
public abstract class StorageTask<ResultT extends StorageTask.ProvideError> extends Task<ResultT> {

    public interface ProvideError {
        Exception getError();
    }

    public class SnapshotBase implements ProvideError {
        private final Exception error;

        public SnapshotBase(Exception error) {
            this.error = error;
        }

        public StorageTask<ResultT> getTask() {
            return StorageTask.this;
        }

        public StorageReference getStorage() {
            return getTask().getStorage();
        }

        @Override
        public Exception getError() {
            return error;
        }
    }

    private final TaskCompletionSource<ResultT> source = new TaskCompletionSource<>();
    private final List<Object[]> progressListeners = new ArrayList<>();
    private ResultT snapshot;
    private boolean progressSent;

    abstract StorageReference getStorage();

    /** Called by the subclass once the work is done. */
    final void finishLater(final ResultT result) {
        snapshot = result;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<Object[]> listeners;
                synchronized (progressListeners) {
                    progressSent = true;
                    listeners = new ArrayList<>(progressListeners);
                }
                // Progress goes out just once, with the final snapshot, and only on success;
                // Firebase reports it repeatedly while bytes move.
                if (result.getError() == null) {
                    for (Object[] entry : listeners) {
                        sendProgress(entry);
                    }
                    source.setResult(result);
                } else {
                    source.setException(result.getError());
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void sendProgress(Object[] entry) {
        final OnProgressListener<? super ResultT> listener = (OnProgressListener<? super ResultT>) entry[1];
        Runnable call = new Runnable() {
            @Override
            public void run() {
                listener.onProgress(snapshot);
            }
        };
        if (entry[0] instanceof Executor) {
            ((Executor) entry[0]).execute(call);
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            new Handler(Looper.getMainLooper()).post(call);
        }
    }

    private StorageTask<ResultT> addProgress(Object executor, OnProgressListener<? super ResultT> listener) {
        Object[] entry = {executor, listener};
        boolean late;
        synchronized (progressListeners) {
            progressListeners.add(entry);
            late = progressSent;
        }
        if (late && snapshot.getError() == null) {
            final Object[] lateEntry = entry;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    sendProgress(lateEntry);
                }
            });
        }
        return this;
    }

    public StorageTask<ResultT> addOnProgressListener(OnProgressListener<? super ResultT> listener) {
        return addProgress(null, listener);
    }

    public StorageTask<ResultT> addOnProgressListener(Activity activity, OnProgressListener<? super ResultT> listener) {
        // The activity is ignored, so this listener is not removed when the activity stops, unlike
        // Firebase.
        return addProgress(null, listener);
    }

    public StorageTask<ResultT> addOnProgressListener(Executor executor, OnProgressListener<? super ResultT> listener) {
        return addProgress(executor, listener);
    }

    public ResultT getSnapshot() {
        return snapshot;
    }

    public boolean isInProgress() {
        return !isComplete();
    }

    /**
     * Always false, since a task here has no pause or resume.
     */
    public boolean isPaused() {
        return false;
    }

    /**
     * The work is already done when the task exists, so nothing is cancelled and this always
     * returns false; Firebase can cancel a running transfer.
     */
    public boolean cancel() {
        return false;
    }

    // ---- Task ----

    private Task<ResultT> inner() {
        return source.getTask();
    }

    @Override
    public boolean isComplete() {
        return inner().isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return inner().isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        return false;
    }

    @Override
    public ResultT getResult() {
        return inner().getResult();
    }

    @Override
    public <X extends Throwable> ResultT getResult(Class<X> exceptionType) throws X {
        return inner().getResult(exceptionType);
    }

    @Override
    public Exception getException() {
        return inner().getException();
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        inner().addOnSuccessListener(listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(Activity activity, OnSuccessListener<? super ResultT> listener) {
        inner().addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(Executor executor, OnSuccessListener<? super ResultT> listener) {
        inner().addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(OnFailureListener listener) {
        inner().addOnFailureListener(listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(Activity activity, OnFailureListener listener) {
        inner().addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(Executor executor, OnFailureListener listener) {
        inner().addOnFailureListener(executor, listener);
        return this;
    }

    private OnCompleteListener<ResultT> asThis(final OnCompleteListener<ResultT> listener) {
        return new OnCompleteListener<ResultT>() {
            @Override
            public void onComplete(Task<ResultT> task) {
                listener.onComplete(StorageTask.this);
            }
        };
    }

    @Override
    public StorageTask<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        inner().addOnCompleteListener(asThis(listener));
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnCompleteListener(Activity activity, OnCompleteListener<ResultT> listener) {
        inner().addOnCompleteListener(activity, asThis(listener));
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnCompleteListener(Executor executor, OnCompleteListener<ResultT> listener) {
        inner().addOnCompleteListener(executor, asThis(listener));
        return this;
    }

    /**
     * Cancel listeners are neither kept nor called, because a task here is never cancelled.
     */
    @Override
    public StorageTask<ResultT> addOnCanceledListener(OnCanceledListener listener) {
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnCanceledListener(Activity activity, OnCanceledListener listener) {
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnCanceledListener(Executor executor, OnCanceledListener listener) {
        return this;
    }

    @Override
    public <R> Task<R> continueWith(Continuation<ResultT, R> continuation) {
        return inner().continueWith(continuation);
    }

    @Override
    public <R> Task<R> continueWith(Executor executor, Continuation<ResultT, R> continuation) {
        return inner().continueWith(executor, continuation);
    }

    @Override
    public <R> Task<R> continueWithTask(Continuation<ResultT, Task<R>> continuation) {
        return inner().continueWithTask(continuation);
    }

    @Override
    public <R> Task<R> continueWithTask(Executor executor, Continuation<ResultT, Task<R>> continuation) {
        return inner().continueWithTask(executor, continuation);
    }

    @Override
    public <R> Task<R> onSuccessTask(SuccessContinuation<ResultT, R> continuation) {
        return inner().onSuccessTask(continuation);
    }

    @Override
    public <R> Task<R> onSuccessTask(Executor executor, SuccessContinuation<ResultT, R> continuation) {
        return inner().onSuccessTask(executor, continuation);
    }
}
