/*
 * Declares a statement class whose KEYWORDS matcher is built from "info"; it adds nothing to
 * Statement.
 */
package GarnoDor;

/**
 * Handles the keyword info.
 */
public class KeywordCommandAG extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("info");

    public KeywordCommandAG(ParseContext context) {
        super(context);
    }
}
