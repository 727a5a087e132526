/*
 * Turns a value into text with toString, giving the caller's default for null.
 */
package GarnoDor;

/**
 * Converts SQL values between types.
 */
public final class ValueConverter {
    private ValueConverter() {
    }

    public static String toStringValue(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }
}
