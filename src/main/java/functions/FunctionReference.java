package functions;

import kotlin.jvm.internal.CallableReference;
import kotlin.reflect.KFunction;

/**
 * A callable function reference bound to a receiver, which is stored by CallableReference.
 */
public abstract class FunctionReference extends CallableReference implements KFunction {
    public FunctionReference(Object receiver) {
        super(receiver);
    }
}
