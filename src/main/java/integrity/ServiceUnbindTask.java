/*
 * Runs one of two teardown actions on the connector's handler, chosen by type. Type 0 fully
 * unbinds an IntegrityServiceConnector; any other value treats the target as a
 * ServiceConnectionImpl and only detaches the dead binder.
 */
package integrity;

public final class ServiceUnbindTask extends ServiceTask {
    public final int type;
    /**
     * Its runtime class must match type, because run casts it without checking.
     */
    public final Object target;

    public ServiceUnbindTask(Object target, int typeDaTask) {
        this.type = typeDaTask;
        this.target = target;
    }

    @Override
    public final void run() {
        int type = this.type;
        Object target = this.target;

        switch (type) {
            case 0:
                IntegrityServiceConnector integrityServiceConnector = (IntegrityServiceConnector) target;
                if (integrityServiceConnector.binder != null) {
                    Object[] args = new Object[0];
                    integrityServiceConnector.logger.log("Unbind from service.", args);
                    integrityServiceConnector.context.unbindService(integrityServiceConnector.connection);
                    integrityServiceConnector.bound = false;
                    integrityServiceConnector.binder = null;
                    integrityServiceConnector.connection = null;
                }
                // Waiting tasks are failed even when no binder was held, so no caller is left
                // waiting on a connection that is gone.
                integrityServiceConnector.failAllTasks();
                return;

            default:
                ServiceConnectionImpl serviceConnectionImpl = (ServiceConnectionImpl) target;
                serviceConnectionImpl.service.logger.log("unlinkToDeath");
                IntegrityServiceConnector integrityServiceConnector2 = serviceConnectionImpl.service;
                // The unlink must happen before binder is nulled, since this call reads binder; a
                // null binder at this point would throw.
                integrityServiceConnector2.binder.asBinder().unlinkToDeath(integrityServiceConnector2.deathRecipient, 0);
                IntegrityServiceConnector integrityServiceConnector3 = serviceConnectionImpl.service;
                integrityServiceConnector3.binder = null;
                integrityServiceConnector3.bound = false;
                return;
        }
    }
}
