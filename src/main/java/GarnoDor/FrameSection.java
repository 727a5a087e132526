package GarnoDor;

import java.nio.ByteBuffer;

/**
 * One section of a message frame, written as a block: its body's length, then its body. parse
 * reads a section only once all of its bytes have arrived, and leaves complete false until then;
 * a section already complete is passed over, so that a frame resumes where it stopped.
 */
public abstract class FrameSection {
    public boolean complete;

    public void write(ByteWriter out) throws ComponentException {
        ByteWriter body = new ByteWriter();
        writeBody(body);
        out.writeBlock(body.toByteArray());
    }

    public int parse(byte[] buff, int pos) {
        if (complete) {
            return pos;
        }
        if (buff.length - pos < 4) {
            return pos;
        }
        // The length is a 4-byte big-endian prefix, ByteBuffer's default order.
        int length = ByteBuffer.wrap(buff, pos, 4).getInt();
        // Example: length 8 at pos 0 needs 12 bytes, so with 10 bytes pos is returned and the
        // section stays incomplete.
        if (buff.length - pos - 4 < length) {
            return pos;
        }
        readBody(ByteBuffer.wrap(buff, pos + 4, length));
        complete = true;
        return pos + 4 + length;
    }

    protected abstract void writeBody(ByteWriter body) throws ComponentException;

    protected abstract void readBody(ByteBuffer body);
}
