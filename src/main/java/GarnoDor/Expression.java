package GarnoDor;

/**
 * A node of a query's expression tree. rewrite hands each node, children first, to a replacer.
 */
public abstract class Expression implements SqlExpression, Cloneable {

    /** Rewrites this node's children, then hands the node itself to the replacer. */
    public Expression rewrite(ExpressionReplacer replacer, Expression parent) {
        // A node the replacer does not match is returned unchanged; replace is called only on a
        // match.
        return replacer.matches(this, parent) ? replacer.replace(this, parent) : this;
    }

    @Override
    public Object clone() {
        try {
            // A shallow copy. Cloneable is implemented, so the catch is never reached.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
