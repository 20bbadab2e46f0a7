/*
 * Mutable single-value holder that prints its element, or "null" when none is set.
 */
package functions;

import java.io.Serializable;

public final class ObjectRef implements Serializable {
    public Object element;

    @Override
    public final String toString() {
        return String.valueOf(this.element);
    }
}
