package GarnoDor;

import java.util.List;

/**
 * Tells which column a name in a query stands for, with its data type.
 */
public class FieldMapping {
    private final List<ColumnInfo> columns;

    public FieldMapping(List<ColumnInfo> columns) {
        this.columns = columns;
    }

    /**
     * The column a name stands for, matched in any case against its name, or against its internal
     * name when the key is "other:internalname"; null when none matches.
     */
    public ColumnInfo find(String name, String key) {
        // The first match in list order wins, and the key is compared in any case.
        for (ColumnInfo column : columns) {
            String candidate = "other:internalname".equalsIgnoreCase(key) ? column.internalName : column.name;
            // A column that lacks the compared name is passed over.
            if (candidate != null && candidate.equalsIgnoreCase(name)) {
                return column;
            }
        }
        return null;
    }
}
