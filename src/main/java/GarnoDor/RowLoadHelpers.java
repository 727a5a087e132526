package GarnoDor;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Helpers of the row load: table information, element names, aggregate paths, entry columns, and
 * the row's map from name to position with defaults for missing columns.
 */
public final class RowLoadHelpers {
    private RowLoadHelpers() {
    }

    /** The dictionary entry of a table. */
    public static DictionaryEntry tableInfo(LoaderContext context, String table, boolean includeSystemTables) throws MetadataException {
        // Loads the dictionary for this one table, then takes its entry by the same name.
        return context.loadDictionary(null, null, table, includeSystemTables).getEntry(table);
    }

    /** Records that a column's element name is read under the value of key (its internal name). */
    public static void mapElementName(ColumnDefinition column, Hashtable<String, String> elementNames, String key) {
        String element = Strings.normalize(column.getDisplayName());
        // Without a value under key, the element is read under its own normalized name.
        elementNames.put(element, Strings.normalize(Strings.orDefault(column.getValue(key), element)));
    }

    /** For a column with an aggregate, asks the page reader to read it from the answer's stats. */
    public static void addAggregatePath(ColumnDefinition column, PropertySet request, String key, String pathName, String nameName) {
        String aggregate = column.getValue(key);
        // A column without an aggregate leaves the request as it is.
        if (!Strings.isEmpty(aggregate)) {
            // Set, not added, so a later aggregate column replaces an earlier one and the page
            // reader reads only one.
            request.setParam(nameName, Strings.normalize(column.getDisplayName()));
            // With the default element /json/result, the page reader reads this as the record's
            // lower-cased stats_ value.
            request.setParam(pathName, "/json/result/stats/" + Strings.normalize(aggregate));
        }
    }

    /** A text column named for an entry of the query. */
    public static ColumnDefinition entryColumn(ResultWriter writer, String name) {
        Map<String, String> row = new HashMap<>();
        row.put("ColumnName", name);
        row.put("other:internalname", name);
        row.put("DataTypeName", "string");
        return new ColumnDefinition(row);
    }

    /** Gives each element name the position of the name it is read under. */
    public static void mapElementPositions(HashMap values, Hashtable<String, String> elementNames) {
        for (Map.Entry<String, String> entry : elementNames.entrySet()) {
            Object position = values.get(entry.getValue());
            // A name already in the map keeps its own position, and a name read under an absent
            // name gets none.
            if (position != null && !values.containsKey(entry.getKey())) {
                values.put(entry.getKey(), position);
            }
        }
    }

    /** Gives each column the answer lacks a position of its own, with the default value. */
    public static void addMissingColumns(HashMap values, ColumnSet columns, String defaultValue, Hashtable defaults) {
        for (ColumnDefinition column : columns.getColumns()) {
            String name = Strings.normalize(column.getDisplayName());
            if (!values.containsKey(name)) {
                // The next position is values.size(), so with 4 names the first missing column
                // gets 4.
                values.put(name, values.size());
                defaults.put(name, defaultValue);
            }
        }
    }

    /** Puts the defaults into the positions the row has no value for. */
    public static void fillDefaults(HashMap values, Vector row, Hashtable defaults) {
        for (Object name : defaults.keySet()) {
            Integer position = (Integer) values.get(name);
            if (position != null) {
                // Grows the row with nulls so the position exists.
                if (row.size() <= position) {
                    row.setSize(position + 1);
                }
                // Only a null is replaced, so a value the answer gave is kept.
                if (row.get(position) == null) {
                    row.set(position, defaults.get(name));
                }
            }
        }
    }
}
