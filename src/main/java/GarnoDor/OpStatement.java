package GarnoDor;

/**
 * Handles the keyword call, which runs an operation.
 */
public class OpStatement extends Statement {
    /**
     * Statements are matched by keyword, and this one answers to call.
     */
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("call");

    public OpStatement(ParseContext context) {
        super(context);
    }
}
