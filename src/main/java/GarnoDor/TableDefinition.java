package GarnoDor;

/**
 * The columns of one table, as a metadata load gives them.
 */
public class TableDefinition {
    private final String name;
    private final ColumnDefinition[] columns;

    public TableDefinition(String name, ColumnDefinition[] columns) {
        this.name = name;
        // The array is kept as given and getColumns returns it, so later changes show here.
        this.columns = columns;
    }

    public String getName() {
        return name;
    }

    public ColumnDefinition[] getColumns() {
        return columns;
    }
}
