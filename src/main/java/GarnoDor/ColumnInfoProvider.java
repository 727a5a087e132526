/*
 * Describes one column of a ColumnSource without supplying any data: getValue and getText both
 * return null, and only the metadata carries information.
 */
package GarnoDor;

import java.util.List;

class ColumnInfoProvider implements ColumnValueSource {
    private ColumnSource source;

    public ColumnInfoProvider(ColumnSource source) {
        this.source = source;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public Object getValue(ResultColumn column, int rowNo) throws Exception {
        return null;
    }

    @Override
    public String getText(ResultColumn column) throws Exception {
        return null;
    }

    @Override
    public ColumnInfo getColumnInfo() {
        // Builds a fresh descriptor on each call, taking the table and column names from the
        // source at that moment and fixing every other argument.
        return new ColumnDescriptor(-1, "", "", "", "", source.getTableName(), source.getColumnName(), 12, 0, 2000, 0, 0, false, false, false, true, true, false, false, (String) null, (String) null, (List) null);
    }
}
