package app.galois;

/**
 * A polynomial over a GaloisField, its coefficients from the highest degree down.
 */
public final class ModulusPoly {
    public final GaloisField field;
    public final int[] coefficients;

    public ModulusPoly(GaloisField field, int[] coefficients) {
        this.field = field;
        this.coefficients = coefficients;
    }
}
