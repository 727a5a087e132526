package GarnoDor;

import java.util.HashMap;
import java.util.Map;

/**
 * A filter of keys: h gives the entry for a key (null when it has none), d whether it accepts it.
 */
public class kac {
    private final Map<String, Boolean> entries = new HashMap<>();

    public void put(String key, boolean accepted) {
        entries.put(key, accepted);
    }

    public Boolean h(String key) {
        return entries.get(key);
    }

    public boolean d(String key) {
        return Boolean.TRUE.equals(entries.get(key));
    }
}
