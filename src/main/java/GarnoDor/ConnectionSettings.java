package GarnoDor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The settings of a connection, by name in any case, and the columns it knows for each table.
 */
public class ConnectionSettings {
    /**
     * Setting names match ignoring case: "timeout" and "Timeout" are the same setting.
     */
    private final Map<String, String> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, List<ColumnInfo>> columns = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public void set(String name, String value) {
        values.put(name, value);
    }

    public String get(String name) {
        return values.get(name);
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        try {
            // A value that cannot be read as a boolean gives the default instead of failing.
            return StringUtil.toBoolean(values.get(name), defaultValue);
        } catch (DataException e) {
            return defaultValue;
        }
    }

    public void setColumns(String table, List<ColumnInfo> tableColumns) {
        // This replaces any earlier list for the table. The list itself is stored, not copied.
        columns.put(table, tableColumns);
    }

    /** The columns known for a table; none for an unknown or null table. */
    public List<ColumnInfo> getColumns(String table) {
        // Null is checked first because a CASE_INSENSITIVE_ORDER TreeMap throws on a null key. The
        // empty list for an unknown table is not stored, so adding to it changes nothing.
        return table == null ? new ArrayList<>() : columns.getOrDefault(table, new ArrayList<>());
    }
}
