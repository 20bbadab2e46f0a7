package integrity;

/**
 * A Provider that makes its value; SingletonProvider wraps one to keep the first value.
 */
public interface FactoryProvider extends Provider {
}
