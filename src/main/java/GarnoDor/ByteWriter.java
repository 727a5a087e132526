package GarnoDor;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Collects the bytes of a message. Numbers are big-endian; a block is its length as a 4-byte int
 * followed by its bytes, and readBlock reads one back.
 */
public class ByteWriter {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void writeByte(int value) {
        // Only the low 8 bits are written: 0x1FF writes 0xFF.
        out.write(value);
    }

    public void writeBytes(byte[] data) {
        out.writeBytes(data);
    }

    public void writeInt(int value) {
        // ByteBuffer is big-endian by default, so 1 is written as 00 00 00 01.
        writeBytes(ByteBuffer.allocate(4).putInt(value).array());
    }

    public void writeBlock(byte[] data) {
        writeInt(data.length);
        writeBytes(data);
    }

    public void writeString(String text, Charset charset) {
        writeBlock(text.getBytes(charset));
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    public static byte[] readBlock(ByteBuffer in) {
        // The length prefix is read first. A negative length throws, and fewer bytes left than the
        // length throws BufferUnderflowException.
        byte[] data = new byte[in.getInt()];
        in.get(data);
        return data;
    }
}
