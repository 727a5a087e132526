/*
 * String helpers for the connection setup: five pass straight to Strings, and the rest work on
 * java.lang.String themselves. startsWith, contains and toLowerCase answer false or null for a
 * null subject, while normalizeUrl and split need a non-null string, and every prefix or part
 * argument must be non-null.
 */
package GarnoDor;

import java.util.regex.Pattern;

/**
 * String helpers of the connection setup; those that Strings also has are handed on to it.
 */
public final class TextUtil {
    private TextUtil() {
    }

    public static boolean isEmpty(String s) {
        return Strings.isEmpty(s);
    }

    public static String orDefault(String s, String defaultValue) {
        return Strings.orDefault(s, defaultValue);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return Strings.isSame(a, b);
    }

    public static boolean isOneOf(String[] values, String s, boolean ignoreCase) {
        return Strings.containsAny(values, s, ignoreCase);
    }

    public static boolean toBoolean(String s, boolean defaultValue) {
        return Strings.parseBool(s, defaultValue);
    }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        return s != null && s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean contains(String s, String part, boolean ignoreCase) {
        return s != null && (ignoreCase ? s.toLowerCase().contains(part.toLowerCase()) : s.contains(part));
    }

    /** The URL without trailing slashes (when asked). */
    public static String normalizeUrl(String url, boolean stripTrailingSlash) {
        String result = url.trim();
        // Trimming comes first, so " a// " becomes "a", and "///" becomes empty.
        while (stripTrailingSlash && result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    public static String[] split(String s, String separator) {
        // Pattern.quote makes the separator literal, so split("a.b", ".") gives [a, b]; trailing
        // empty pieces are dropped, so "a;;" gives [a].
        return s.split(Pattern.quote(separator));
    }

    public static String toLowerCase(String s) {
        return s == null ? null : s.toLowerCase();
    }
}
