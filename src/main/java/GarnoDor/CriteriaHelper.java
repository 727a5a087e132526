package GarnoDor;

/**
 * Resolves the sides of comparisons against a table's field mapping.
 */
public final class CriteriaHelper {
    public enum OperandKind {
        COLUMN,
        VALUE,
        LIST
    }

    private CriteriaHelper() {
    }

    /** The field mapping of a table, built from the columns the connection's settings hold for it. */
    public static FieldMapping getFieldMapping(ConnectionSettings settings, String tableName) throws DataException {
        // An unknown table gives an empty column list, so the mapping knows no columns.
        return new FieldMapping(settings.getColumns(tableName));
    }

    /**
     * Fills column with the left side, a column the mapping knows under the key, and value with the
     * right side: a literal (VALUE), or for IN and NOT IN a list of literals (LIST). False, with
     * the operands unfilled, when the comparison has another form.
     */
    public static boolean matchOperands(ComparisonCriteria comparison, Operand column, Operand value,
            FieldMapping mapping, Operator operator, String key) throws DataException {
        // Only a column on the left side matches; "1 = a" is not turned around.
        if (!(comparison.getLeft() instanceof ColumnReference)) {
            return false;
        }
        ColumnInfo info = mapping.find(((ColumnReference) comparison.getLeft()).getName(), key);
        Expression right = comparison.getRight();
        // An unknown column returns false before either operand is touched.
        if (info == null) {
            return false;
        }
        if (right instanceof Literal) {
            value.kind = OperandKind.VALUE;
            value.value = ((Literal) right).getValue();
        } else if (right instanceof ExpressionCollection && (operator == Operator.IN || operator == Operator.NOT_IN)) {
            ExpressionCollection list = (ExpressionCollection) right;
            String[] values = new String[list.size()];
            try {
                for (int i = 0; i < values.length; i++) {
                    SqlExpression item = list.getExpression(i);
                    // Any item that is not a literal ends the match, and value stays unfilled
                    // because values is set only after the loop.
                    if (!(item instanceof Literal)) {
                        return false;
                    }
                    values[i] = ((Literal) item).getValue();
                }
            } catch (QueryException e) {
                throw new DataException(e.getMessage(), e);
            }
            value.kind = OperandKind.LIST;
            value.values = values;
        } else {
            return false;
        }
        // The column operand is filled only after the right side has matched, so a false result
        // leaves both operands unfilled.
        column.kind = OperandKind.COLUMN;
        column.column = info;
        return true;
    }
}
