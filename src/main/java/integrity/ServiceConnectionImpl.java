/*
 * Forwards the platform's bind callbacks for an IntegrityServiceConnector onto that connector's
 * handler thread. Binder setup and teardown therefore run off the calling thread, in the order
 * they were posted.
 */
package integrity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

public final class ServiceConnectionImpl implements ServiceConnection {
    public final IntegrityServiceConnector service;

    public ServiceConnectionImpl(IntegrityServiceConnector integrityServiceConnector) {
        this.service = integrityServiceConnector;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        IntegrityServiceConnector integrityServiceConnector = this.service;
        integrityServiceConnector.logger.log("ServiceConnectionImpl.onServiceConnected(%s)", componentName);
        // ConnectedTask receives this connection and the new binder; its work runs later on the
        // handler.
        ConnectedTask connectedTask = new ConnectedTask(this, iBinder);
        integrityServiceConnector.getHandler().post(connectedTask);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {

        IntegrityServiceConnector integrityServiceConnector = this.service;
        integrityServiceConnector.logger.log("ServiceConnectionImpl.onServiceDisconnected(%s)", componentName);
        // Type 1 selects ServiceUnbindTask's default branch, which unlinks the death recipient and
        // clears the binder without calling unbindService.
        ServiceUnbindTask serviceUnbindTask = new ServiceUnbindTask(this, 1);
        Handler handler = integrityServiceConnector.getHandler();
        handler.post(serviceUnbindTask);
    }
}
