package integrity;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Runs on the connector's handler thread once the service connects: keeps the binder, links the
 * death recipient, then runs and clears the requests queued while binding.
 */
public final class ConnectedTask extends ServiceTask {
    public final ServiceConnectionImpl connection;
    public final IBinder iBinder;

    public ConnectedTask(ServiceConnectionImpl connection, IBinder iBinder) {
        this.connection = connection;
        this.iBinder = iBinder;
    }

    @Override
    public final void run() {
        IntegrityServiceConnector integrityServiceConnector = this.connection.service;
        final IBinder service = this.iBinder;
        integrityServiceConnector.binder = new IInterface() {
            @Override
            public IBinder asBinder() {
                return service;
            }
        };
        integrityServiceConnector.logger.log("linkToDeath");
        try {
            service.linkToDeath(integrityServiceConnector.deathRecipient, 0);
        } catch (RemoteException e) {
            integrityServiceConnector.logger.e("linkToDeath failed", e);
        }
        integrityServiceConnector.bound = false;
        ArrayList requests = integrityServiceConnector.pendingRequests;
        Iterator iterator = requests.iterator();
        while (iterator.hasNext()) {
            ((Runnable) iterator.next()).run();
        }
        requests.clear();
    }
}
