package GarnoDor;

/**
 * The header of a session packet: its kind (a tag) and its id (a block).
 */
public class PacketHeader {
    public int kind;
    /**
     * Starts empty rather than null until read.
     */
    public byte[] id = Constants.EMPTY_BYTES;

    public void read(PacketReader in) {
        kind = in.readTag();
        id = in.readBytes();
    }
}
