/*
 * Maps int keys to int values by separate chaining: each lookup clears the key's sign bit, takes
 * the remainder by the bucket count and walks that bucket's chain through each entry's d link,
 * comparing the key. put overwrites a match's c, or grows the table first once the entry count
 * reaches threshold, then prepends a new entry.
 */
package app.support;

import app.support.g0_2;

// Hash table from int keys to int values with chained entries.
public final class IntHashTable implements Cloneable {

    public transient g0_2[] buckets;
    /**
     * Counts entries added by put; overwriting an existing key leaves it unchanged.
     */
    public transient int modCount;
    public int threshold;

    public IntHashTable() {
        // Starts with 150 buckets and threshold 112, so growth first happens when the 113th key is
        // added.
        this( 150, 0 );
    }

    public final boolean containsKey(int key) {
        g0_2[] table = this.buckets;
        // Key -1 becomes 2147483647, which lands in bucket 97 of 150.
        for ( g0_2 next = table[( key & 0x7fffffff ) % table.length]; next != null; next = next.d ) {
            if ( next.a == key && next.b == key ) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Object clone() {
        try {
            IntHashTable copy = (IntHashTable) super.clone();
            // The copy gets its own bucket array holding each chain head's clone(), so inserting
            // into one table never changes the other's bucket array.
            copy.buckets = new g0_2[this.buckets.length];
            for ( int length = this.buckets.length; length-- > 0; ) {
                copy.buckets[length] = this.buckets[length] != null ? (g0_2) this.buckets[length].clone() : null;
            }
            return copy;
        } catch ( CloneNotSupportedException e ) {
            throw new InternalError();
        }
    }

    public final int get(int key) {
        g0_2[] table = this.buckets;
        for ( g0_2 next = table[( key & 0x7fffffff ) % table.length]; next != null; next = next.d ) {
            if ( next.a == key && next.b == key ) {
                return next.c;
            }
        }
        // A missing key and a key stored with 0 both give 0; containsKey tells them apart.
        return 0;
    }

    public final void put(int key, int value) {
        g0_2[] table = this.buckets;
        int hash = key & 0x7fffffff;
        int index = hash % table.length;
        for ( g0_2 next = table[index]; next != null; next = next.d ) {
            if ( next.a == key && next.b == key ) {
                next.c = value;
                return;
            }
        }
        // Growth happens only for a new key and before it is inserted, so the new entry goes
        // straight into the larger table.
        if ( this.modCount >= this.threshold ) {
            g0_2[] oldTable = this.buckets;
            int length = oldTable.length;
            g0_2[] newTable = new g0_2[( length * 2 ) + 1];
            // For 150 buckets the new table has 301 and threshold 225.
            this.threshold = (int) ( newTable.length * 0.75f );
            this.buckets = newTable;
            while (true) {
                int slot = length - 1;
                if (length <= 0) {
                    break;
                }
                g0_2 entry = oldTable[slot];
                // Entries are pushed onto the front of their new chain, so entries that stay
                // together come out in reverse order.
                while (entry != null) {
                    g0_2 following = entry.d;
                    int newIndex = ( entry.a & 0x7fffffff ) % newTable.length;
                    entry.d = newTable[newIndex];
                    newTable[newIndex] = entry;
                    entry = following;
                }
                length = slot;
            }
            table = this.buckets;
            index = hash % table.length;
        }
        table[index] = new g0_2( key, key, value, table[index] );
        this.modCount++;
    }

    /**
     * The argument is ignored; the table starts with 65537 buckets and threshold 49152.
     */
    public IntHashTable(int ignored) {
        this(65537, 0 );
    }

    public IntHashTable(int initialCapacity, int ignored) {
        if ( initialCapacity < 0 ) {
            throw new IllegalArgumentException( com.itextpdf.text.error_messages.MessageLocalization.getComposedMessage( "illegal.capacity.1", initialCapacity ) );
        }
        // Capacity 0 becomes 1 with threshold 0, so the first put grows the table to 3 buckets
        // with threshold 2.
        int capacity = initialCapacity == 0 ? 1 : initialCapacity;
        this.buckets = new g0_2[capacity];
        this.threshold = (int)( capacity * 0.75f );
    }
}
