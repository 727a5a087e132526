package GarnoDor;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Reads a list of items: k opens it (reads the item count), o tells whether an item is left, l
 * closes it. Each item is a UTF-8 block.
 */
public class uo {
    private final ByteBuffer data;
    private int left;

    public uo(byte[] data) {
        this.data = ByteBuffer.wrap(data);
    }

    public void k() {
        left = data.getInt();
    }

    public boolean o() {
        return left > 0;
    }

    public String readText() {
        left--;
        return new String(ByteWriter.readBlock(data), StandardCharsets.UTF_8);
    }

    public void l() {
        left = 0;
    }
}
