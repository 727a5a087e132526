package GarnoDor;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a row load: a gives them, a(column) adds one.
 */
public class ColumnSet {
    private final List<ColumnDefinition> columns = new ArrayList<>();

    public ColumnSet() {
    }

    /** The columns of a table, from the rows its metadata load wrote. */
    public ColumnSet(TableDefinition table) {
        columns.addAll(List.of(table.getColumns()));
    }

    public List<ColumnDefinition> a() {
        return columns;
    }

    public void a(ColumnDefinition column) {
        columns.add(column);
    }
}
