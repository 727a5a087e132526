package GarnoDor;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Reads a list of items: open opens it (reads the item count), hasItem tells whether an item is
 * left, close closes it. Each item is a UTF-8 block.
 */
public class ListReader {
    private final ByteBuffer data;
    private int left;

    public ListReader(byte[] data) {
        this.data = ByteBuffer.wrap(data);
    }

    public void open() {
        // The count is a four-byte big-endian int, the ByteBuffer default order. For example, 00
        // 00 00 03 means three items.
        left = data.getInt();
    }

    public boolean hasItem() {
        return left > 0;
    }

    public String readText() {
        left--;
        return new String(ByteWriter.readBlock(data), StandardCharsets.UTF_8);
    }

    /**
     * Only the count is zeroed; the bytes of any unread items are not skipped.
     */
    public void close() {
        left = 0;
    }
}
