package r0;

/**
 * The flags and edges of one bounds check (RecyclerView's ViewBoundsCheck.BoundFlags, which
 * RecyclerView keeps package-private): b the wanted flags, c and d the parent's start and end, e and
 * f the child's start and end; a tells whether every compared pair of edges is allowed by b.
 */
public final class v0_2 {
    public int b;
    public int c;
    public int d;
    public int e;
    public int f;

    /**
     * 1 when x is past y, 2 when equal, 4 when before.
     */
    private static int compare(int x, int y) {
        if (x > y) {
            return 1;
        }
        if (x == y) {
            return 2;
        }
        return 4;
    }

    /**
     * Each group of three bits in b names the allowed results for one pair: child start against
     * parent start (shift 0), against parent end (shift 4), child end against parent start (shift
     * 8) and against parent end (shift 12). An empty group lets that pair pass.
     */
    public boolean a() {
        if ((b & (7 << 0)) != 0 && (b & (compare(e, c) << 0)) == 0) {
            return false;
        }
        if ((b & (7 << 4)) != 0 && (b & (compare(e, d) << 4)) == 0) {
            return false;
        }
        if ((b & (7 << 8)) != 0 && (b & (compare(f, c) << 8)) == 0) {
            return false;
        }
        if ((b & (7 << 12)) != 0 && (b & (compare(f, d) << 12)) == 0) {
            return false;
        }
        return true;
    }
}
