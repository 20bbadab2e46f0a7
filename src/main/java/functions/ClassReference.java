package functions;

import common.AppSettings;

public final class ClassReference implements ClassProvider {
    public final Class jClass;

    /**
     * A null class is rejected here.
     */
    public ClassReference(Class jClass) {
        AppSettings.checkNotNullParameter(jClass, "jClass");
        this.jClass = jClass;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equal only to another ClassReference that wraps an equal class. hashCode uses the same
        // class, so equal references hash alike.
        if ((obj instanceof ClassReference) && AppSettings.areEqual(this.jClass, ((ClassReference) obj).jClass)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.jClass.hashCode();
    }

    @Override
    public final Class getJavaClass() {
        return this.jClass;
    }

    @Override
    public final String toString() {
        return this.jClass.toString() + " (Kotlin reflection is not available)";
    }
}
