/*
 * Unchecked exception with a fixed message, used for a failed service bind.
 */
package integrity;

public final class ServiceBindException extends RuntimeException {
    public ServiceBindException() {
        super("Failed to bind to the service.");
    }
}
