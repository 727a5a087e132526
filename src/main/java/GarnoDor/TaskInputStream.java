package GarnoDor;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream of a task; read errors come as DriverException.
 */
public class TaskInputStream {
    private final InputStream in;

    public TaskInputStream(InputStream in) {
        this.in = in;
    }

    /**
     * Returns what InputStream.read returns, so -1 marks the end of the stream. An IOException
     * becomes DriverException 300 with the cause kept.
     */
    public int read(byte[] buffer, int offset, int length) throws DriverException {
        try {
            return in.read(buffer, offset, length);
        } catch (IOException e) {
            throw new DriverException(300, "Cannot read the input stream: " + e.getMessage(), e);
        }
    }
}
