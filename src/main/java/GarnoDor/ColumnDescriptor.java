package GarnoDor;

import java.util.List;

/**
 * Column metadata given as a result set column describes itself: its position, catalog, schema,
 * base and result names, SQL type, sizes and flags. What ColumnInfo holds is kept.
 */
public class ColumnDescriptor extends ColumnInfo {
    public ColumnDescriptor(int ordinal, String catalogName, String schemaName, String baseTableName,
            String baseColumnName, String tableName, String columnName, int sqlType, int scale, int columnSize,
            int precision, int radix, boolean isKey, boolean isAutoIncrement, boolean isReadOnly, boolean isNullable,
            boolean isSearchable, boolean isCaseSensitive, boolean isCurrency, String label, String description,
            List<?> extra) {
        // When baseColumnName is empty, the internal name is columnName. Both type fields take the
        // name of sqlType, and the size is columnSize as text. Catalog, schema, scale, precision,
        // radix and the other flags are not kept.
        super(columnName, StringUtil.isEmpty(baseColumnName) ? columnName : baseColumnName,
                TypeMapper.getTypeName(sqlType), tableName, isKey, TypeMapper.getTypeName(sqlType), null, false, false,
                String.valueOf(columnSize), label, description, null, false, null, isReadOnly);
    }
}
