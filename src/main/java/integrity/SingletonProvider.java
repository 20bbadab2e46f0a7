/*
 * Wraps a provider so that its first result is cached and returned on every later get. It uses
 * double-checked locking on a volatile field, with UNINITIALIZED marking the empty state.
 */
package integrity;

public final class SingletonProvider implements Provider {
    public static final Object UNINITIALIZED = new Object();
    public volatile Provider provider;
    public volatile Object instance;

    public SingletonProvider(FactoryProvider provider) {
        this.instance = UNINITIALIZED;
        this.provider = provider;
    }

    @Override
    public final Object get() {
        Object obj = this.instance;
        Object obj2 = UNINITIALIZED;
        if (obj == obj2) {
            synchronized (this) {
                obj = this.instance;
                if (obj == obj2) {
                    Object obj3 = this.provider.get();
                    Object obj4 = this.instance;
                    // If the delegate re-entered get on this thread and stored a different object,
                    // the recursion is reported; storing the same object is accepted.
                    if (obj4 != obj2 && obj4 != obj3) {
                        String concat = "Scoped provider was invoked recursively returning different results: ".concat(String.valueOf(obj4));
                        throw new IllegalStateException(concat + " & " + String.valueOf(obj3) + ". This is likely due to a circular dependency.");
                    }
                    this.instance = obj3;
                    // Dropping the delegate after caching lets it be garbage-collected.
                    this.provider = null;
                    obj = obj3;
                }
            }
        }
        return obj;
    }
}
