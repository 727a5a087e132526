/*
 * Declares a statement class whose KEYWORDS matcher is built from "set"; it adds nothing to
 * Statement.
 */
package GarnoDor;

/**
 * Handles the keyword set.
 */
public class KeywordCommandA extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("set");

    public KeywordCommandA(ParseContext context) {
        super(context);
    }
}
