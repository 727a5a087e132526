package GarnoDor;

/**
 * One side of a comparison as CriteriaHelper resolves it: a column, a value or a list of values.
 */
public class Operand {
    /**
     * Tells which of column, value and values to read for this operand.
     */
    CriteriaHelper.OperandKind kind;
    ColumnInfo column;
    String value;
    String[] values;

    public CriteriaHelper.OperandKind getKind() {
        return kind;
    }

    public ColumnInfo getColumn() {
        return column;
    }

    public String getValue() {
        return value;
    }

    public String[] getValues() {
        return values;
    }
}
