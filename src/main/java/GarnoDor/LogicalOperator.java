/*
 * The two ways of joining conditions in a query: And, Or.
 */
package GarnoDor;

public enum LogicalOperator {
    And,
    Or
}
