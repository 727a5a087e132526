package GarnoDor;

import java.nio.ByteBuffer;

/**
 * A packet: a 4-byte header (1 byte type, 3 bytes big-endian length of the body) and the body.
 * length is the whole packet's, header included.
 */
public class Packet {
    public static final int HEADER_SIZE = 4;

    public final int type;
    public final int length;
    private final byte[] data;

    public Packet(int type, byte[] data) {
        this.type = type;
        this.length = data.length;
        this.data = data;
    }

    private Packet(int type, int length) {
        this.type = type;
        this.length = length;
        // A parsed header carries no body, so getData gives null for it.
        this.data = null;
    }

    /**
     * Reads the header at the start of data; a packet longer than the limit (0: none) is refused
     * with DataException.
     */
    public static Packet parseHeader(byte[] data, long limit) throws DataException {
        // The first four bytes as one big-endian int: the type is in the top byte and the body
        // length in the low three.
        int header = ByteBuffer.wrap(data, 0, HEADER_SIZE).getInt();
        // The length counts the header too, so a 10-byte body gives 14.
        int length = HEADER_SIZE + (header & 0xFFFFFF);
        // A limit of zero or less checks nothing; the limit applies to the whole length.
        if (limit > 0 && length > limit) {
            throw new DataException("The packet length " + length + " is over the limit " + limit + ".");
        }
        // Using >>> keeps the type within 0..255 even when its top bit is set.
        return new Packet(header >>> 24, length);
    }

    /** The whole packet, header included. */
    public byte[] getData() {
        return data;
    }
}
