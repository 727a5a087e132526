package GarnoDor;

/**
 * A condition over two expressions: a comparison or a join. A copy with other sides is made by
 * with; rewrite and clone build on it.
 */
public abstract class BinaryCriteria extends Criteria {
    private final Expression left;
    private final Expression right;

    protected BinaryCriteria(Expression left, Expression right) {
        this.left = left;
        this.right = right;
    }

    public Expression getLeft() {
        return left;
    }

    public Expression getRight() {
        return right;
    }

    /** The same condition over other sides. */
    protected abstract BinaryCriteria with(Expression left, Expression right);

    protected abstract String operatorText();

    @Override
    public Expression rewrite(ExpressionReplacer replacer, Expression parent) {
        // Both sides are rewritten first, so the replacer sees this node with its sides already
        // rewritten.
        Expression l = left.rewrite(replacer, this);
        Expression r = right.rewrite(replacer, this);
        // A new node is built only when a side changed by identity. Otherwise this same object
        // goes on, so an untouched tree keeps its objects.
        BinaryCriteria node = (l != left || r != right) ? with(l, r) : this;
        return replacer.matches(node, parent) ? replacer.replace(node, parent) : node;
    }

    @Override
    public Object clone() {
        // Both sides are cloned, so the copy shares no expression with the original.
        return with((Expression) left.clone(), (Expression) right.clone());
    }

    @Override
    public String toString() {
        return "(" + left + " " + operatorText() + " " + right + ")";
    }
}
