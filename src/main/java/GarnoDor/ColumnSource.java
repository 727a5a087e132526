package GarnoDor;

/**
 * Names the table and column a value comes from.
 */
public interface ColumnSource {
    String getTableName();

    /**
     * Read together with getTableName to locate the column the value comes from.
     */
    String getColumnName();
}
