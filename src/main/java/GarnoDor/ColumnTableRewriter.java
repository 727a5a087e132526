/*
 * Retargets column references from one table to another inside an expression tree. matches picks
 * out a ColumnReference whose table has the old table's name, and replace rebuilds it against the
 * new table. Both methods apply the same test, so replace returns unchanged any expression that
 * matches rejects.
 */
package GarnoDor;

class ColumnTableRewriter implements ExpressionReplacer {
    TableReference oldTable;
    TableReference newTable;

    public ColumnTableRewriter(TableReference oldTable, TableReference newTable) {
        this.oldTable = oldTable;
        this.newTable = newTable;
    }

    @Override
    public boolean matches(Expression expression, Expression parent) {
        if (expression instanceof ColumnReference) {
            ColumnReference column = (ColumnReference) expression;
            // A column with no table is never matched, and tables are compared by name only, not
            // by object identity.
            if (column.getTable() != null
                    && StringUtil.equal(column.getTable().getName(), oldTable.getName()))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public Expression replace(Expression expression, Expression parent) {
        if (expression instanceof ColumnReference) {
            ColumnReference column = (ColumnReference) expression;
            if (column.getTable() != null
                    && StringUtil.equal(column.getTable().getName(), oldTable.getName()))
            {
                // Every other attribute of the old reference is carried over; only the table
                // changes.
                return new ColumnReference(newTable, column.getName(), column.getAlias(),
                        column.getColumnInfo(), column.isQuoted(), column.getOrdinal());
            }
        }
        return expression;
    }

}
