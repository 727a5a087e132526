package GarnoDor;

import java.util.HashMap;
import java.util.Map;

/**
 * A table or view of the instance's dictionary: its name, type (TABLE or VIEW) and values such as
 * other:internalname, other:parentsysid (its own sys_id) and other:parenttableid (its parent's).
 */
public class DictionaryEntry {
    private final String name;
    private final String type;
    /**
     * Keys are case-sensitive, and a key that was never set reads as null.
     */
    private final Map<String, String> values = new HashMap<>();

    public DictionaryEntry(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getValue(String key) {
        return values.get(key);
    }

    /**
     * Setting a key again replaces its earlier value.
     */
    public void setValue(String key, String value) {
        values.put(key, value);
    }
}
