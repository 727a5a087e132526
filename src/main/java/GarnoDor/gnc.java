package GarnoDor;

/**
 * A place bytes are written to.
 */
public abstract class gnc {
    public abstract void a(byte[] data, int offset, int len) throws RuntimeException;
}
