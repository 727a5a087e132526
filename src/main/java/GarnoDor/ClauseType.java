package GarnoDor;

/**
 * The clauses of a SELECT whose aliases can be rewritten.
 */
public enum ClauseType {
    GROUPBY,
    ORDERBY,
    /**
     * HAVING holds one condition, while GROUPBY and ORDERBY hold lists of expressions.
     */
    HAVING
}
