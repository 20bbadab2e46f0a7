package functions;

import reflect.Invokable;

/**
 * A callable function reference bound to a receiver, which is stored by BoundReference.
 */
public abstract class FunctionReference extends BoundReference implements Invokable {
    public FunctionReference(Object receiver) {
        super(receiver);
    }
}
