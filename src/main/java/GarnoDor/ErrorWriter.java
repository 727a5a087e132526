package GarnoDor;

import java.io.IOException;

/**
 * Writes a chained service error as lines: its message, then one line per entry.
 */
public class ErrorWriter {
    private final Appendable out;

    public ErrorWriter(Appendable out) {
        this.out = out;
    }

    public void writeMessage(String message) throws IOException {
        out.append(message).append('\n');
    }

    public void writeEntry(String type, int code, String message, String source, String values) throws IOException {
        // Fields go in this order, one space apart and unescaped, and each entry ends with a
        // newline.
        out.append(type).append(' ').append(String.valueOf(code)).append(' ').append(message)
                .append(' ').append(source).append(' ').append(values).append('\n');
    }
}
