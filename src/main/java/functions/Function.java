/*
 * Declares a contract that exposes a function's parameter count.
 */
package functions;

public interface Function {
    int getArity();
}
