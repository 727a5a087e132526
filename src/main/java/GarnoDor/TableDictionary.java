package GarnoDor;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The tables and views of an instance, by name in any case.
 */
public class TableDictionary {
    private final Map<String, DictionaryEntry> entries = new LinkedHashMap<>();

    public void add(DictionaryEntry entry) {
        // Keys are trimmed and lower-cased, so " Incident " is found by "incident". An entry with
        // the same key replaces the earlier one but keeps its position.
        entries.put(Strings.normalize(entry.getName()), entry);
    }

    public DictionaryEntry getEntry(String name) {
        // A null name is looked up as "".
        return entries.get(Strings.normalize(name));
    }

    public Collection<DictionaryEntry> getEntries() {
        return entries.values();
    }

    /** The type of the named entry; null when there is none. */
    public String getType(String name) {
        DictionaryEntry entry = getEntry(name);
        return entry == null ? null : entry.getType();
    }

    /** A value of the named entry; null when there is no such entry. */
    public String getValue(String name, String key) {
        DictionaryEntry entry = getEntry(name);
        return entry == null ? null : entry.getValue(key);
    }
}
