package GarnoDor;

/**
 * left operator right.
 */
public class ComparisonCriteria extends Criteria {
    private final Expression left;
    private final Operator operator;
    private final Expression right;

    public ComparisonCriteria(Expression left, Operator operator, Expression right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public Expression getLeft() {
        return left;
    }

    public Operator getOperator() {
        return operator;
    }

    public Expression getRight() {
        return right;
    }

    @Override
    public Expression rewrite(ExpressionReplacer replacer, Expression parent) {
        Expression l = left.rewrite(replacer, this);
        Expression r = right.rewrite(replacer, this);
        ComparisonCriteria node = (l != left || r != right) ? new ComparisonCriteria(l, operator, r) : this;
        return replacer.matches(node, parent) ? replacer.replace(node, parent) : node;
    }

    @Override
    public Object clone() {
        return new ComparisonCriteria((Expression) left.clone(), operator, (Expression) right.clone());
    }

    @Override
    public String toString() {
        return "(" + left + " " + operator + " " + right + ")";
    }
}
