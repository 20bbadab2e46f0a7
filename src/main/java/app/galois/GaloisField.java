/*
 * Builds exponent and logarithm tables over the integers mod 929 once, in the constructor, and
 * answers inverse and multiply by looking values up in them. Zero and one are the constant
 * polynomials over this field.
 */
package app.galois;

// Arithmetic in GF(929) through exponent and logarithm tables of the generator 3.
public final class GaloisField {
    public static final GaloisField INSTANCE = new GaloisField();
    public final int expTable[] = new int[929];
    public final int logTable[] = new int[929];
    public final ModulusPoly zero;
    public final ModulusPoly one;

    public GaloisField() {
        int x = 1;

        for(int i = 0; i < 929; ++i) {
            this.expTable[i] = x;
            x = x * 3 % 929;
        }

        // The loop stops at 928 because 3^928 mod 929 wraps back to 1, which would otherwise
        // overwrite logTable[1] with 928. logTable[0] is never set and is not read, since zero is
        // handled before any lookup.
        for(int i = 0; i < 928; ++i) {
            this.logTable[this.expTable[i]] = i;
        }

        this.zero = new ModulusPoly(this, new int[]{0});
        this.one = new ModulusPoly(this, new int[]{1});
    }

    public final int inverse(int a) {
        int result;
        if (a == 0) {
            throw new ArithmeticException();
        } else {
            // If a = 3^k, its inverse is 3^(928-k). For example, a = 3 has log 1, so the result is
            // expTable[927].
            result = this.expTable[929 - this.logTable[a] - 1];
            return result;
        }
    }

    public final int multiply(int x, int y) {
        if (x != 0 && y != 0) {
            int[] logTable = this.logTable;
            // Each log is at most 927, so the sum is at most 1854. The % 928 brings it back into
            // range because exponents repeat with period 928.
            return this.expTable[(logTable[x] + logTable[y]) % 928];
        } else {
            return 0;
        }
    }
}
