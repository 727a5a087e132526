package GarnoDor;

/**
 * Size limits of the packets the server exchanges.
 */
public final class PacketLimits {
    /**
     * 16777216 is 2 to the 24th, in bytes.
     */
    public static final int MAX_PACKET_SIZE = 16777216;

    private PacketLimits() {
    }
}
