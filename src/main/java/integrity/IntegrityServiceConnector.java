/*
 * Holds the connection state for a bound remote service: the bind intent, the current binder and
 * ServiceConnectionImpl, a queue of pending ServiceTask requests and a set of TaskCompletionSource
 * results still waiting. Connection callbacks and unbind work are posted to a Handler from
 * getHandler. That handler's thread is created once per tag and kept in a static map, so
 * connectors with the same tag share one thread. On binder death or unbind, failAllTasks completes
 * every waiting source with a RemoteException and empties the set while holding lock.
 */
package integrity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

public final class IntegrityServiceConnector {
    public final Context context;
    public boolean bound;
    public IInterface binder;
    public final PlayLogger logger;
    public final String tag;
    public final Intent bindIntent;
    public final WeakReference listenerRef;
    public final ArrayList pendingRequests;
    /**
     * Guarded by lock. TaskResultListener kind 0 removes a source when its task completes, and
     * failAllTasks drains whatever remains.
     */
    public final HashSet pendingTasks;
    public final Object lock;
    public ServiceConnectionImpl connection;
    public final BinderDeathRecipient deathRecipient;
    public final AtomicInteger sequence;
    public static final HashMap handlers = new HashMap();

    public IntegrityServiceConnector(Context context, PlayLogger playLogger, Intent intent) {
        this.pendingRequests = new ArrayList();
        this.pendingTasks = new HashSet();
        this.lock = new Object();
        this.bound = false;
        this.deathRecipient = new BinderDeathRecipient(this);
        this.sequence = new AtomicInteger(0);
        this.context = context;
        this.logger = playLogger;
        this.tag = "IntegrityService";
        this.bindIntent = intent;
        this.listenerRef = new WeakReference(null);
    }

    // One handler thread per tag, shared by all connectors.
    public final Handler getHandler() {
        String name = this.tag;
        synchronized (handlers) {
            if (!handlers.containsKey(name)) {
                // The thread is started before getLooper is called, because getLooper waits until
                // the thread's looper exists.
                HandlerThread handlerThread = new HandlerThread(name, 10);
                handlerThread.start();
                handlers.put(name, new Handler(handlerThread.getLooper()));
            }

            Handler handler = (Handler) handlers.get(name);

            return handler;
        }
    }

    public final void failAllTasks() {
        synchronized (this.lock) {
            Iterator iterator = this.pendingTasks.iterator();
            while (iterator.hasNext()) {
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) iterator.next();
                // trySetException leaves an already finished source unchanged, so a race with a
                // task that just completed does not throw.
                taskCompletionSource.trySetException(new RemoteException(String.valueOf(this.tag).concat(" : Binder has died.")));
            }
            this.pendingTasks.clear();
        }
    }
}
