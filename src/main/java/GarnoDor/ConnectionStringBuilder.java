package GarnoDor;

import java.util.regex.Pattern;

public class ConnectionStringBuilder {

    /**
     * Matches values that hold no quotes, '=', ';', whitespace or control characters; such values
     * can be written without quoting.
     */
    private static Pattern SAFE_VALUE_PATTERN = Pattern.compile("^[^\"'=;\\s\\p{Cc}]*$");

    private StringBuilder builder = new StringBuilder();

    /**
     * Appends a key-value pair to the connection string. This method may be invoked multiple times to append multiple key-value pairs to the connection string.
     *
     * @param key the key in the key-value pair (a null key is ignored)
     * @param value the value in the key-value pair (may be null)
     */
    public void append(String key, String value) {
        appendPair(builder, key, value);
    }

    /**
     * Returns the resulting connection string.
     * The returned value is built from the key-value pairs specified via {@link #append}.
     *
     * @return the resulting connection string
     */
    public String build() {
        return builder.toString();
    }

    private static void appendPair(StringBuilder builder, String key, String value) {
        if (key == null) {
            return;
        }

        // Adds a separator only when one is not already there.
        if (builder.length() > 0 && builder.charAt(builder.length() - 1) != ';') {
            builder.append(";");
        }

        // A '=' inside a key is doubled so it is not read as the key-value separator.
        builder.append(key.replaceAll("=", "=="));
        builder.append("=");

        // A null value leaves just "key=", while an empty string is written as ''.
        if (value == null) {
            return;
        }

        if (SAFE_VALUE_PATTERN.matcher(value).find()) {
            builder.append(value.equals("")? "''" : value);
        }
        else if (value.indexOf('\"') > -1 && value.indexOf('\'') == -1) {
            builder.append('\'');
            builder.append(value);
            builder.append('\'');
        }
        else {
            builder.append('\"');
            // Otherwise the value is wrapped in double quotes with inner double quotes doubled.
            // For example, it's "x" is written as "it's ""x""".
            builder.append(value.replaceAll("\"", "\"\""));
            builder.append('\"');
        }
    }
}
