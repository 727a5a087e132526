package GarnoDor;

import java.util.Hashtable;

/**
 * The values a connection keeps across its requests: its cookies, user token and session expiry.
 */
public class SessionStore {
    /**
     * A Hashtable: a null name or null value throws NullPointerException.
     */
    final Hashtable<String, Object> values = new Hashtable<>();
}
