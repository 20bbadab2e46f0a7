/*
 * Handles the death of the remote binder for one IntegrityServiceConnector. It logs the death,
 * then fails every queued ServiceTask in the owner's pendingRequests with a RemoteException
 * carrying the owner's tag, and empties that list. Finally it fails every waiting
 * TaskCompletionSource through failAllTasks.
 */
package integrity;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Iterator;

public final class BinderDeathRecipient implements IBinder.DeathRecipient {
    public final IntegrityServiceConnector owner;

    @Override
    public final void binderDied() {
        IntegrityServiceConnector integrityServiceConnector = this.owner;
        integrityServiceConnector.logger.log("reportBinderDeath");
        integrityServiceConnector.listenerRef.get();

        String tag = integrityServiceConnector.tag;
        Object[] args = {tag};

        integrityServiceConnector.logger.log("%s : Binder has died.", args);
        // The list is cleared after the loop, so a request failed here cannot be failed again by a
        // later death.
        ArrayList requests = integrityServiceConnector.pendingRequests;
        Iterator iterator = requests.iterator();
        while (iterator.hasNext()) {
            ServiceTask serviceTask = (ServiceTask) iterator.next();
            String tagText = String.valueOf(tag);
            serviceTask.fail(new RemoteException(tagText.concat(" : Binder has died.")));
        }
        requests.clear();
        integrityServiceConnector.failAllTasks();
    }

    public BinderDeathRecipient(IntegrityServiceConnector integrityServiceConnector) {
        this.owner = integrityServiceConnector;
    }
}
