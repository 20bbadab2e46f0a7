package app.support;

/**
 * One item of a CFF font being written (iText's CFFFont.Item, which iText keeps protected): b
 * reserves the item's bytes at the running offset and keeps that offset in a, then a(byte[])
 * writes the item there.
 */
public abstract class l_2 {
    public int a = -1;

    public void b(int[] offsets) {
        this.a = offsets[0];
    }

    public void a(byte[] buffer) {
    }
}
