package GarnoDor;

/**
 * Constants shared by the packet readers.
 */
public final class Constants {
    /**
     * A zero-length array has no contents to change, so one instance can be shared.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    private Constants() {
    }
}
