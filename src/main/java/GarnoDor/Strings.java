package GarnoDor;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

/**
 * String helpers of the metadata and row loaders. Comparisons by isSame ignore case.
 */
public final class Strings {
    private Strings() {
    }

    public static boolean isEmpty(String s) {
        return StringUtil.isEmpty(s);
    }

    public static String orDefault(String s, String defaultValue) {
        return isEmpty(s) ? defaultValue : s;
    }

    public static boolean isSame(String a, String b) {
        // Two nulls are the same; null is never the same as a value.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** True when s is one of the values, compared with or without case. */
    public static boolean containsAny(String[] values, String s, boolean ignoreCase) {
        for (String value : values) {
            // With ignoreCase, isSame is used, so a null entry matches a null s.
            if (ignoreCase ? isSame(value, s) : value.equals(s)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsCode(int[] codes, int code) {
        for (int c : codes) {
            if (c == code) {
                return true;
            }
        }
        return false;
    }

    /** Lower-cased and trimmed; null gives "". */
    public static String normalize(String s) {
        return s == null ? "" : s.trim().toLowerCase();
    }

    public static String encode(String s) {
        // Form encoding: a space becomes '+' and other reserved characters become %XX in UTF-8.
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** Fills {0}-style places. */
    public static String format(String pattern, Object... args) {
        return Messages.format(pattern, args);
    }

    /** A number as text, without a fraction when it is whole. */
    public static String toStr(Number n) {
        double d = n.doubleValue();
        // A whole finite value loses its fraction: 3.0 gives "3", 2.5 gives "2.5". Infinity is
        // excluded because rint leaves it unchanged, and NaN fails the equality.
        return d == Math.rint(d) && !Double.isInfinite(d) ? String.valueOf(n.longValue()) : String.valueOf(d);
    }

    /** A number read from text; text that is none gives 0. */
    public static double parseDouble(String s) {
        try {
            // A null s throws on trim and is caught too, so null gives 0, as does "abc".
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static String booleanText(boolean b) {
        return b ? "true" : "false";
    }

    public static boolean endsWith(String s, String end, boolean ignoreCase) {
        // When end is longer than s, the start offset is negative and regionMatches returns false.
        return s != null && s.regionMatches(ignoreCase, s.length() - end.length(), end, 0, end.length());
    }

    /** A boolean read from text (true/false, yes/no, on/off, 1/0); anything else gives the default. */
    public static boolean parseBool(String s, boolean defaultValue) {
        try {
            // Unknown text gives the default instead of failing: "maybe" gives defaultValue.
            return StringUtil.toBoolean(s, defaultValue);
        } catch (DataException e) {
            return defaultValue;
        }
    }

    public static boolean parseFlag(String s, boolean defaultValue) {
        return parseBool(s, defaultValue);
    }

    /** Replaces every occurrence. */
    public static String replace(String s, String target, String replacement) {
        // A null s gives null.
        return s == null ? null : s.replace(target, replacement);
    }

    public static <T> void sortBy(List<T> list, Comparator<? super T> comparator) {
        // Sorts in place.
        list.sort(comparator);
    }

    public static Enumeration<String> keys(Map<String, ?> map) {
        return Collections.enumeration(map.keySet());
    }

    /** The amount of a currency value: its digits, sign and decimal point, without symbol or grouping. */
    public static String currencyAmount(String value) {
        // Takes the text after the first ';' (all of it when there is none), then keeps only
        // digits, '.' and '-': "USD;$1,234.50" gives "1234.50". When nothing is left, the value
        // comes back unchanged.
        String amount = value.substring(value.indexOf(';') + 1).replaceAll("[^0-9.\\-]", "");
        return amount.isEmpty() ? value : amount;
    }
}
