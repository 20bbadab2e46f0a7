/*
 * Encodes one int as five bytes: b takes its write position from the shared cursor offsets[0] and
 * moves that cursor past the five bytes, then a writes there, so b must run before a.
 */
package app.support;

import app.support.l_2;

// Writes the marker byte 29 followed by the value as four big-endian bytes.
public final class IntEncoder extends l_2 {
    public final int value;
    @Override
    public final void a(byte[] buffer) {
        int position = this.a;
        buffer[position] = 29;
        int number = this.value;
        // Value 258 gives the bytes 0, 0, 1, 2 after the marker.
        buffer[position + 1] = (byte) ((number >>> 24) & 255);
        buffer[position + 2] = (byte) ((number >>> 16) & 255);
        buffer[position + 3] = (byte) ((number >>> 8) & 255);
        buffer[position + 4] = (byte) ((number >>> 0) & 255);
    }

    @Override
    public final void b(int[] offsets) {
        this.a = offsets[0];
        offsets[0] = this.a + 5;
    }

    public IntEncoder(int value) {
        this.value = value;
    }
}
