package app.support;

/**
 * One chained entry of IntHashTable (iText's IntHashtable.Entry, which iText keeps package-private):
 * a the hash, b the key, c the value, d the next entry of the bucket.
 */
public final class g0_2 implements Cloneable {
    public int a;
    public int b;
    public int c;
    public g0_2 d;

    public g0_2(int hash, int key, int value, g0_2 next) {
        this.a = hash;
        this.b = key;
        this.c = value;
        this.d = next;
    }

    /**
     * Copies the whole chain from this entry on.
     */
    @Override
    public final Object clone() {
        return new g0_2(this.a, this.b, this.c, this.d != null ? (g0_2) this.d.clone() : null);
    }
}
