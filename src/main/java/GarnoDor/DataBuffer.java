package GarnoDor;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Bytes appended in pieces, then read from the start after rewind.
 */
public class DataBuffer {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private ByteBuffer in;

    public void append(byte[] data) {
        out.writeBytes(data);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    /**
     * Rewind reads from a snapshot of the bytes, so bytes appended later are not seen until the
     * next rewind.
     */
    public void rewind() {
        in = ByteBuffer.wrap(out.toByteArray());
    }

    /** The bytes left to read since the last rewind. */
    public int remaining() {
        // Before the first rewind, nothing counts as left to read.
        return in == null ? 0 : in.remaining();
    }

    ByteBuffer buffer() {
        // This is null until rewind has been called.
        return in;
    }
}
