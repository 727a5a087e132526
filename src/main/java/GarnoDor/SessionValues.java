package GarnoDor;

/**
 * Reads and writes the values of a session store.
 */
public final class SessionValues {
    private SessionValues() {
    }

    public static Object get(SessionStore store, String name) {
        return store.values.get(name);
    }

    /**
     * A null value throws NullPointerException, since the store is a Hashtable.
     */
    public static void put(SessionStore store, String name, Object value) {
        store.values.put(name, value);
    }
}
