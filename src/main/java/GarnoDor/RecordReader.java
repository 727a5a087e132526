package GarnoDor;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Reads records of a payload by index. Each record is its text (a UTF-8 block) and its bytes (a
 * block), as ByteWriter writes blocks.
 */
public class RecordReader {
    private final ByteBuffer data;

    public RecordReader(byte[] data) {
        this.data = ByteBuffer.wrap(data);
    }

    /** Moves to the start of the record at index. */
    public void moveTo(int index) {
        // Always counts from the start, so a move costs in proportion to the index.
        data.rewind();
        // Each record is two blocks, so index 3 skips 6 blocks.
        for (int i = 0; i < index * 2; i++) {
            ByteWriter.readBlock(data);
        }
    }

    /**
     * The text comes before the bytes; reading them in the other order reads the wrong block.
     */
    public String readText() {
        return new String(ByteWriter.readBlock(data), StandardCharsets.UTF_8);
    }

    public byte[] readBytes() {
        return ByteWriter.readBlock(data);
    }

    /** Ends the read of a record: the reader goes back to the first one. */
    public void endRead() {
        data.rewind();
    }
}
