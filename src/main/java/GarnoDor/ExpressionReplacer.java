package GarnoDor;

/**
 * Picks expressions of a tree and gives what each is replaced by.
 */
public interface ExpressionReplacer {
    boolean matches(Expression expression, Expression parent);

    /**
     * Expression.rewrite calls this only for a node that matches accepted.
     */
    Expression replace(Expression expression, Expression parent);
}
