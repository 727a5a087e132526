package GarnoDor;

import java.util.HashMap;
import java.util.Map;

/**
 * The attributes of one request to set up a connection; the connection properties are under
 * "connection".
 */
public class RequestContext {
    private final Map<String, Object> attributes = new HashMap<>();

    public Object getAttribute(String name) {
        // Null for an attribute that was never set, the same as for one set to null.
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }
}
