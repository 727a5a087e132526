package GarnoDor;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a row load.
 */
public class ColumnSet {
    private final List<ColumnDefinition> columns = new ArrayList<>();

    public ColumnSet() {
    }

    /** The columns of a table, from the rows its metadata load wrote. */
    public ColumnSet(TableDefinition table) {
        // List.of throws on a null element, so a null column in the table's array fails here.
        columns.addAll(List.of(table.getColumns()));
    }

    public List<ColumnDefinition> getColumns() {
        // This returns the live list; changes made through it change the set.
        return columns;
    }

    public void add(ColumnDefinition column) {
        columns.add(column);
    }
}
