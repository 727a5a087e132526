/*
 * Declares a statement class whose KEYWORDS matcher is built from "finally"; it adds nothing to
 * Statement.
 */
package GarnoDor;

/**
 * Handles the keyword finally.
 */
public class KeywordCommandAF extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("finally");

    public KeywordCommandAF(ParseContext context) {
        super(context);
    }
}
