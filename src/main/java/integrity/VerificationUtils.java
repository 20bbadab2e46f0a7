/*
 * Holds one shared static PlayLogger under a fixed tag, reachable as VerificationUtils.logger.
 */
package integrity;

public abstract class VerificationUtils {
    public static final PlayLogger logger = new PlayLogger("PhoneskyVerificationUtils");

}
