package GarnoDor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One entry of a chained service error: its kind, code, native code such as an HTTP status (0
 * when none), message, the place it was raised (source), and named values (getValue, all of them
 * as text by formatValues).
 */
public class ErrorEntry {
    private final ErrorType type;
    private final int code;
    /**
     * Not final, so the Builder can set it after construction; 0 means none.
     */
    private int nativeCode;
    private final String message;
    private final String source;
    /**
     * Insertion order, so formatValues lists the values in the order they were added.
     */
    private final Map<String, String> values = new LinkedHashMap<>();

    public ErrorEntry(ErrorType type, int code, String message, String source) {
        this.type = type;
        this.code = code;
        this.message = message;
        this.source = source;
    }

    /** The method depth frames above the one that calls this. */
    public static String caller(int depth) {
        // Index 0 is caller itself, so depth 0 gives the method that called caller. The result is
        // empty when the stack is shorter, since a JVM may omit frames.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        return stack.length > depth + 1 ? stack[depth + 1].toString() : "";
    }

    public ErrorType getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public int getNativeCode() {
        return nativeCode;
    }

    public String getMessage() {
        return message;
    }

    public String getSource() {
        return source;
    }

    public String formatValues() {
        return values.toString();
    }

    public String getValue(String name) {
        return values.get(name);
    }

    /** Appends "[KIND] code: message", with " at SOURCE" when verbose. */
    public void appendTo(StringBuilder out, boolean verbose) {
        out.append('[').append(type).append("] ").append(code).append(": ").append(message);
        if (verbose && !Strings.isEmpty(source)) {
            out.append(" at ").append(source);
        }
    }

    /**
     * Builds an entry with a native code and named values; build gives it.
     */
    public static class Builder {
        private final ErrorEntry entry;

        public Builder(ErrorType type, int code, String message) {
            // Depth 1 passes over this constructor, so the source is the code that made the
            // builder.
            entry = new ErrorEntry(type, code, message, caller(1));
        }

        public Builder nativeCode(int nativeCode) {
            entry.nativeCode = nativeCode;
            return this;
        }

        public Builder value(String name, String value) {
            entry.values.put(name, value);
            return this;
        }

        public ErrorEntry build() {
            return entry;
        }
    }
}
