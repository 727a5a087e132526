/*
 * A BinaryCriteria that carries its operator; rewriting, cloning and printing are inherited, and
 * this class supplies only the operator text and copies.
 */
package GarnoDor;

/**
 * left operator right.
 */
public class ComparisonCriteria extends BinaryCriteria {
    private final Operator operator;

    public ComparisonCriteria(Expression left, Operator operator, Expression right) {
        super(left, right);
        this.operator = operator;
    }

    public Operator getOperator() {
        return operator;
    }

    @Override
    protected BinaryCriteria with(Expression left, Expression right) {
        return new ComparisonCriteria(left, operator, right);
    }

    @Override
    protected String operatorText() {
        return operator.toString();
    }
}
