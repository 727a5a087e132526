/*
 * A NOT condition node: rewrite passes the replacer down into the inner expression first, then
 * offers this node to the replacer; clone clones the inner expression too, and toString prints NOT
 * before it.
 */
package GarnoDor;

/**
 * NOT over a condition.
 */
public class NotCriteria extends Criteria {
    private final Expression inner;

    public NotCriteria(Expression inner) {
        this.inner = inner;
    }

    public Expression getInner() {
        return inner;
    }

    @Override
    public Expression rewrite(ExpressionReplacer replacer, Expression parent) {
        Expression i = inner.rewrite(replacer, this);
        // Builds a new node only when the inner rewrite returned a different object, so an
        // untouched subtree keeps its identity; the replacer then judges the node together with
        // its parent.
        NotCriteria node = i != inner ? new NotCriteria(i) : this;
        return replacer.matches(node, parent) ? replacer.replace(node, parent) : node;
    }

    @Override
    public Object clone() {
        return new NotCriteria((Expression) inner.clone());
    }

    @Override
    public String toString() {
        return "NOT " + inner;
    }
}
