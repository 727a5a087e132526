package GarnoDor;

/**
 * One expression of a SQL statement.
 */
public interface SqlExpression {
}
