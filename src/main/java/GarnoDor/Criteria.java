package GarnoDor;

/**
 * A condition of a query: a comparison, a NOT or a join of two conditions.
 */
public abstract class Criteria extends Expression {
}
