/*
 * Declares a statement class whose KEYWORDS matcher is built from "sleep"; it adds nothing to
 * Statement.
 */
package GarnoDor;

/**
 * Handles the keyword sleep.
 */
public class KeywordCommandAH extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("sleep");

    public KeywordCommandAH(ParseContext context) {
        super(context);
    }
}
