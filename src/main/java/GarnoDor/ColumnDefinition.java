package GarnoDor;

import java.util.Map;

/**
 * One column as a metadata row describes it (ColumnName, DataTypeName, TableName, ColumnSize,
 * NumericPrecision, Description and the other:* values).
 */
public class ColumnDefinition {
    private final Map<String, String> row;

    public ColumnDefinition(Map<String, String> row) {
        this.row = row;
    }

    public String getValue(String name) {
        // A name the row lacks gives null.
        return row.get(name);
    }

    /** The java.sql.Types code of the data type. */
    public int getType() {
        // The type code is looked up from the DataTypeName text.
        return TypeMapper.getSqlType(getValue("DataTypeName"));
    }

    public String getDisplayName() {
        return getValue("ColumnName");
    }

    public String getTableName() {
        return getValue("TableName");
    }

    public int getPrecision() {
        // NumericPrecision is parsed as a number and cut to an int: "10.0" gives 10.
        return (int) Strings.parseDouble(getValue("NumericPrecision"));
    }

    public int getSize() {
        return (int) Strings.parseDouble(getValue("ColumnSize"));
    }

    /** The column's description, as the metadata row gives it. */
    public String getSysId() {
        // This returns the row's Description value.
        return getValue("Description");
    }
}
