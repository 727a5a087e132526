package GarnoDor;

/**
 * Gives the values, text and metadata of one result column.
 */
public interface ColumnValueSource {
    boolean isAvailable();

    /**
     * rowNo picks the row, and any failure to read passes up as an Exception.
     */
    Object getValue(ResultColumn column, int rowNo) throws Exception;

    String getText(ResultColumn column) throws Exception;

    ColumnInfo getColumnInfo();
}
