package GarnoDor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A URL with query parameters that can be read, set and added. With encoding on, values are
 * URL-encoded when written; off, they are written as they are.
 */
public class UrlBuilder {
    private final String base;
    private final Map<String, String> params = new LinkedHashMap<>();
    private boolean encoded = true;

    public UrlBuilder(String url) {
        int q = url.indexOf('?');
        base = q < 0 ? url : url.substring(0, q);
        // Only the text after the first '?' is split. Empty pairs from "&&" are skipped, and a
        // pair without '=' gets "". A repeated name keeps its last value at its first position.
        // Values are stored as written, not decoded.
        for (String pair : q < 0 ? new String[0] : url.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
    }

    public void setEncoded(boolean encoded) {
        this.encoded = encoded;
    }

    public boolean hasParam(String name) {
        return params.containsKey(name);
    }

    /** A parameter's value as the URL holds it; null when it has none. */
    public String getParam(String name) {
        return params.get(name);
    }

    public void setParam(String name, String value) {
        params.put(name, value);
    }

    public void addParam(String name, String value) {
        // Same as setParam: an existing name is replaced, never repeated.
        params.put(name, value);
    }

    @Override
    public String toString() {
        StringBuilder url = new StringBuilder(base);
        // The first parameter gets '?' and the rest get '&'. With no parameters the base is
        // returned alone.
        char separator = '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Names are never encoded; only values go through Strings.encode.
            url.append(separator).append(param.getKey()).append('=')
                    .append(encoded ? Strings.encode(param.getValue()) : param.getValue());
            separator = '&';
        }
        return url.toString();
    }
}
