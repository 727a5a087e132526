package GarnoDor;

/**
 * Two conditions joined by AND or OR.
 */
public class JoinCriteria extends Criteria {
    private final Expression left;
    private final LogicalOperator operator;
    private final Expression right;

    public JoinCriteria(Expression left, LogicalOperator operator, Expression right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public Expression getLeft() {
        return left;
    }

    public LogicalOperator getOperator() {
        return operator;
    }

    public Expression getRight() {
        return right;
    }

    @Override
    public Expression rewrite(ExpressionReplacer replacer, Expression parent) {
        Expression l = left.rewrite(replacer, this);
        Expression r = right.rewrite(replacer, this);
        JoinCriteria node = (l != left || r != right) ? new JoinCriteria(l, operator, r) : this;
        return replacer.matches(node, parent) ? replacer.replace(node, parent) : node;
    }

    @Override
    public Object clone() {
        return new JoinCriteria((Expression) left.clone(), operator, (Expression) right.clone());
    }

    @Override
    public String toString() {
        return "(" + left + " " + operator.name().toUpperCase() + " " + right + ")";
    }
}
