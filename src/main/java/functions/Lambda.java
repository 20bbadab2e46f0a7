package functions;

import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.io.Serializable;

public abstract class Lambda implements FunctionBase, Serializable {
    private final int arity;

    /**
     * The arity is fixed at construction.
     */
    public Lambda(int arity) {
        this.arity = arity;
    }

    @Override
    public int getArity() {
        return this.arity;
    }

    @Override
    public String toString() {
        // The text comes from Reflection.renderLambdaToString, and a null result fails the check
        // instead of being returned.
        String rendered = Reflection.renderLambdaToString(this);
        Intrinsics.checkNotNullExpressionValue(rendered, "renderLambdaToString(this)");
        return rendered;
    }
}
