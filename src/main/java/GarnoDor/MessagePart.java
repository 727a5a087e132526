package GarnoDor;

/**
 * One received piece of a message's data; a record may run on into the next piece.
 */
public class MessagePart {
    private final byte[] data;

    public MessagePart(byte[] data) {
        // The array is kept as given and returned without copying.
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
