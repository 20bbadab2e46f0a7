/*
 * Holds an executor and uses the main thread when none is given.
 */
package app.lifecycle;

import java.util.concurrent.Executor;

import com.google.android.gms.tasks.TaskExecutors;

public final class CallbackOptions {
    public final Executor executor;

    /**
     * A null executor falls back to TaskExecutors.MAIN_THREAD.
     */
    public CallbackOptions(Executor executor) {
        if (executor == null)
            this.executor = TaskExecutors.MAIN_THREAD;
        else
            this.executor = executor;
    }
}
