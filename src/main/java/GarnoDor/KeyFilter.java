package GarnoDor;

import java.util.HashMap;
import java.util.Map;

/**
 * A filter of keys: find gives the entry for a key (null when it has none), accepts whether it
 * accepts it.
 */
public class KeyFilter {
    private final Map<String, Boolean> entries = new HashMap<>();

    public void put(String key, boolean accepted) {
        entries.put(key, accepted);
    }

    /**
     * null means no entry, unlike false, which means the key is rejected.
     */
    public Boolean find(String key) {
        return entries.get(key);
    }

    public boolean accepts(String key) {
        // Absent and rejected keys both give false.
        return Boolean.TRUE.equals(entries.get(key));
    }
}
