package GarnoDor;

/**
 * A message of a component's wire protocol: written to a ByteWriter, read back from bytes as they
 * arrive. Its type byte closes it.
 */
public abstract class Message {
    protected int messageType;

    private boolean complete;

    public abstract void write(ByteWriter stream) throws ComponentException;

    protected abstract int read(byte[] buff, int pos);

    /**
     * Reads the message from pos on and returns the position reached; while isComplete is false a
     * caller passes the same bytes again, with more after them, from that position.
     */
    public int parse(byte[] buff, int pos) {
        complete = false;
        return read(buff, pos);
    }

    public boolean isComplete() {
        return complete;
    }

    /** Reads the closing type byte, when it has arrived. */
    protected int readRemaining(byte[] buff, int pos) {
        // Masking turns the signed byte into 0..255, so a byte of 0x90 compares equal to type 144.
        if (pos < buff.length && (buff[pos] & 0xff) == messageType) {
            complete = true;
            return pos + 1;
        }
        // If the byte has not arrived or is not the type byte, the position is unchanged and the
        // message stays incomplete.
        return pos;
    }
}
