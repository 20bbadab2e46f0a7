package integrity;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * A unit of work run on the connector's handler thread. fail passes an error on to the task's
 * completion source, when it has one.
 */
public abstract class ServiceTask implements Runnable {
    public final TaskCompletionSource source;

    public ServiceTask() {
        this(null);
    }

    public ServiceTask(TaskCompletionSource source) {
        this.source = source;
    }

    public void fail(Exception exception) {
        TaskCompletionSource source = this.source;
        if (source != null) {
            source.trySetException(exception);
        }
    }
}
