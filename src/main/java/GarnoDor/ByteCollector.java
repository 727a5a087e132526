package GarnoDor;

import java.io.ByteArrayOutputStream;

/**
 * A sink that keeps the bytes it is given.
 */
public class ByteCollector {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void write(byte[] data, int offset, int len) {
        // The stream grows as needed; len bytes starting at offset are kept.
        out.write(data, offset, len);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
