package GarnoDor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One entry of a chained service error: its kind (a), code (b), native code such as an HTTP
 * status (c, 0 when none), message (d), the place it was raised (e), and named values (a(name),
 * all of them as text by g).
 */
public class mnb {
    private final nnb type;
    private final int code;
    private int nativeCode;
    private final String message;
    private final String source;
    private final Map<String, String> values = new LinkedHashMap<>();

    public mnb(nnb type, int code, String message, String source) {
        this.type = type;
        this.code = code;
        this.message = message;
        this.source = source;
    }

    /** The method that called the caller of b, depth frames up. */
    public static String b(int depth) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        return stack.length > depth + 1 ? stack[depth + 1].toString() : "";
    }

    public nnb a() {
        return type;
    }

    public int b() {
        return code;
    }

    public int c() {
        return nativeCode;
    }

    public String d() {
        return message;
    }

    public String e() {
        return source;
    }

    public String g() {
        return values.toString();
    }

    public String a(String name) {
        return values.get(name);
    }

    /** Appends "[KIND] code: message", with " at SOURCE" when verbose. */
    public void a(StringBuilder out, boolean verbose) {
        out.append('[').append(type).append("] ").append(code).append(": ").append(message);
        if (verbose && !Strings.isEmpty(source)) {
            out.append(" at ").append(source);
        }
    }

    /**
     * Builds an entry with a native code and named values; c builds it.
     */
    public static class a {
        private final mnb entry;

        public a(nnb type, int code, String message) {
            entry = new mnb(type, code, message, b(1));
        }

        public a nativeCode(int nativeCode) {
            entry.nativeCode = nativeCode;
            return this;
        }

        public a value(String name, String value) {
            entry.values.put(name, value);
            return this;
        }

        public mnb c() {
            return entry;
        }
    }
}
