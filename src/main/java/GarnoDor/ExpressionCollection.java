package GarnoDor;

/**
 * An indexed collection of SQL expressions.
 */
public abstract class ExpressionCollection {
    public abstract int size();

    public abstract SqlExpression getExpression(int index) throws QueryException;
}
