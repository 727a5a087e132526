package GarnoDor;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream of a task; write errors come as DriverException.
 */
public class TaskOutputStream {
    private final OutputStream out;

    public TaskOutputStream(OutputStream out) {
        this.out = out;
    }

    /**
     * Either the whole range is written or the call fails. An IOException becomes DriverException
     * 300 with the cause kept.
     */
    public void write(byte[] buffer, int offset, int length) throws DriverException {
        try {
            out.write(buffer, offset, length);
        } catch (IOException e) {
            throw new DriverException(300, "Cannot write the output stream: " + e.getMessage(), e);
        }
    }
}
