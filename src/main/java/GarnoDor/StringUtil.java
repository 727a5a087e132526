package GarnoDor;

/**
 * Small string helpers: comparison, emptiness and reading numbers and booleans from text.
 */
public final class StringUtil {
    private StringUtil() {
    }

    public static boolean equal(String a, String b) {
        // Two nulls are equal; null is never equal to a value.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Reads an int; text that is no whole number (null, blank, a word) gives the default, and a
     * whole number that an int cannot hold fails.
     */
    public static int toInt(String value, int defaultValue) throws DataException {
        // The pattern allows one sign and digits only, so "1.5" or "1e3" gives the default rather
        // than failing.
        if (value == null || !value.trim().matches("[-+]?\\d+")) {
            return defaultValue;
        }
        try {
            // Past the pattern, only overflow fails: "2147483648" throws.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new DataException("Not a valid integer: " + value, e);
        }
    }

    /**
     * Reads a boolean from true/false, on/off, yes/no or 1/0 in any case; null or blank text
     * gives the default, any other text fails.
     */
    public static boolean toBoolean(String value, boolean defaultValue) throws DataException {
        if (value == null || value.trim().isEmpty()) {
            return defaultValue;
        }
        // Matched after trimming and lower-casing, so " YES " gives true.
        switch (value.trim().toLowerCase()) {
            case "true": case "on": case "yes": case "1":
                return true;
            case "false": case "off": case "no": case "0":
                return false;
            default:
                throw new DataException("Not a valid boolean: " + value);
        }
    }
}
