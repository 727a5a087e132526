package GarnoDor;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the connection setup.
 */
public final class ConnectionHelper {
    private ConnectionHelper() {
    }

    /** Sets the request time-out (seconds) from the Timeout property, 60 by default. */
    public static void applyDefaults(PropertySet props, ConnectionProperties connection) {
        // With no Timeout value, the time-out is 60 seconds, stored as text.
        props.setProperty("timeout", TextUtil.orDefault(connection.get("Timeout"), "60"));
    }

    /**
     * Reads a property list written as ConnectionStringBuilder writes one: name=value pairs split
     * by ';', a '=' in a name doubled, a value in single or double quotes (double quotes inside
     * double quotes doubled).
     */
    public static KeyValue[] parseProperties(String text) {
        List<KeyValue> result = new ArrayList<>();
        int i = 0;
        // A null text yields an empty array.
        int n = text == null ? 0 : text.length();
        while (i < n) {
            StringBuilder key = new StringBuilder();
            // A key runs to the first '=' that is not doubled, and "==" adds one '=': "a==b=1"
            // gives key "a=b".
            while (i < n && (text.charAt(i) != '=' || (i + 1 < n && text.charAt(i + 1) == '='))) {
                key.append(text.charAt(i));
                i += text.charAt(i) == '=' ? 2 : 1;
            }
            // Steps past the '=' that ends the key.
            i++;
            StringBuilder value = new StringBuilder();
            // Past the end of the text, ';' is used so that no quoted value starts.
            char quote = i < n ? text.charAt(i) : ';';
            if (quote == '\'' || quote == '"') {
                for (i++; i < n; i++) {
                    if (text.charAt(i) == quote) {
                        // Inside double quotes, a doubled quote adds one quote: "a""b" gives a"b.
                        // In single quotes, a quote always ends the value.
                        if (quote == '"' && i + 1 < n && text.charAt(i + 1) == '"') {
                            i++;
                        } else {
                            break;
                        }
                    }
                    value.append(text.charAt(i));
                }
                // Steps past the closing quote. Text after it, up to ';', is still appended: 'x'y
                // gives xy.
                i++;
            }
            while (i < n && text.charAt(i) != ';') {
                value.append(text.charAt(i++));
            }
            i++;
            // Pairs with a blank key, such as "=5", are dropped. The key is trimmed, but the value
            // is kept exactly.
            if (key.toString().trim().length() > 0) {
                result.add(new KeyValue(key.toString().trim(), value.toString()));
            }
        }
        return result.toArray(new KeyValue[0]);
    }

    public static void setSessionValue(SessionStore store, String name, Object value) {
        SessionValues.put(store, name, value);
    }
}
