package GarnoDor;

/**
 * An indexed collection of SQL expressions; in a query it stands for a list such as the values of
 * IN.
 */
public abstract class ExpressionCollection extends Expression {
    public abstract int size();

    /**
     * Indexes run from 0 up to size() minus one.
     */
    public abstract SqlExpression getExpression(int index) throws QueryException;
}
