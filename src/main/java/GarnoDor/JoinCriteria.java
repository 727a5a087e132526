/*
 * A condition node that joins two sub-expressions with a logical operator; with rebuilds the node
 * around new children and keeps the operator.
 */
package GarnoDor;

/**
 * Two conditions joined by AND or OR.
 */
public class JoinCriteria extends BinaryCriteria {
    private final LogicalOperator operator;

    public JoinCriteria(Expression left, LogicalOperator operator, Expression right) {
        super(left, right);
        this.operator = operator;
    }

    public LogicalOperator getOperator() {
        return operator;
    }

    @Override
    protected BinaryCriteria with(Expression left, Expression right) {
        return new JoinCriteria(left, operator, right);
    }

    @Override
    protected String operatorText() {
        // Prints as the operator's constant name in capitals.
        return operator.name().toUpperCase();
    }
}
