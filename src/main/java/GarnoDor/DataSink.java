/*
 * Declares a receiver for length bytes of an array, starting at offset.
 */
package GarnoDor;

/**
 * Receives bytes.
 */
public interface DataSink {
    void receive(byte[] data, int offset, int length);
}
