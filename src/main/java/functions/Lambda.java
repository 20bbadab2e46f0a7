package functions;

import common.AppSettings;

import java.io.Serializable;

public abstract class Lambda implements Function, Serializable {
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
        // The text comes from LambdaRenderer, and a null result fails the check instead of being
        // returned.
        Reflection.factory.getClass();
        String rendered = LambdaRenderer.render(this);
        AppSettings.checkNotNullExpression(rendered, "renderLambdaToString(this)");
        return rendered;
    }
}
