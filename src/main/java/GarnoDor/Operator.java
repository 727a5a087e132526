package GarnoDor;

/**
 * Comparison operators; NONE stands for an operator that has no inverse.
 */
public enum Operator {
    EQUAL("="),
    NOT_EQUAL("!="),
    BIGGER(">"),
    BIGGER_EQUAL(">="),
    SMALLER("<"),
    SMALLER_EQUAL("<="),
    IS("IS"),
    IS_NOT("IS NOT"),
    IN("IN"),
    NOT_IN("NOT IN"),
    LIKE("LIKE"),
    /**
     * NONE has an empty symbol, so it prints as nothing.
     */
    NONE("");

    private final String symbol;

    Operator(String symbol) {
        this.symbol = symbol;
    }

    /**
     * Gives the SQL symbol; IS NOT and NOT IN keep their inner space.
     */
    @Override
    public String toString() {
        return symbol;
    }
}
