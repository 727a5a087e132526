package GarnoDor;

/**
 * A SQL function: its name, its result type (a java.sql.Types code) and how many arguments it
 * takes.
 */
public abstract class SqlFunction {
    private final String name;
    private final int resultType;
    private final int minArguments;
    private final int maxArguments;

    protected SqlFunction(String name, int resultType, int minArguments, int maxArguments) {
        this.name = name;
        this.resultType = resultType;
        this.minArguments = minArguments;
        this.maxArguments = maxArguments;
    }

    public String getName() {
        return name;
    }

    public int getResultType() {
        return resultType;
    }

    /**
     * False when the count of arguments is out of range, or, with rejectNull, when one is null.
     */
    protected boolean checkArguments(Object[] arguments, boolean rejectNull) {
        // A null array counts as zero arguments, so it passes when minArguments is 0.
        int count = arguments == null ? 0 : arguments.length;
        // Both bounds are inclusive: with min 1 and max 2, either 1 or 2 arguments pass.
        if (count < minArguments || count > maxArguments) {
            return false;
        }
        // Nulls are checked only with rejectNull; otherwise null arguments pass.
        for (int i = 0; rejectNull && i < count; i++) {
            if (arguments[i] == null) {
                return false;
            }
        }
        return true;
    }

    public abstract Object evaluate(EvaluationContext context, Object[] arguments) throws Exception;
}
