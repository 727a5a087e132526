package GarnoDor;

/**
 * A place bytes are written to.
 */
public abstract class ByteSink {
    /**
     * Only unchecked exceptions can leave a write.
     */
    public abstract void write(byte[] data, int offset, int len) throws RuntimeException;
}
