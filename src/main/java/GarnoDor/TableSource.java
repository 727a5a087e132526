package GarnoDor;

/**
 * A table a SELECT reads from, with its alias.
 */
public class TableSource {
    private final String tableName;
    private final String alias;

    /**
     * RowQuery.select reads only the table name, never the alias.
     */
    public TableSource(String tableName, String alias) {
        this.tableName = tableName;
        this.alias = alias;
    }

    public String getTableName() {
        return tableName;
    }

    public String getAlias() {
        return alias;
    }
}
