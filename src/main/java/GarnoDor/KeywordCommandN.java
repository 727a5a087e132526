/*
 * A Statement subclass for the keyword include; KeywordRegistry maps include to it through
 * KEYWORDS.
 */
package GarnoDor;

/**
 * Handles the keyword include.
 */
public class KeywordCommandN extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("include");

    public KeywordCommandN(ParseContext context) {
        super(context);
    }
}
