/*
 * A Statement subclass for the keyword check; KeywordRegistry maps check to it through KEYWORDS.
 */
package GarnoDor;

/**
 * Handles the keyword check.
 */
public class KeywordCommandB extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("check");

    public KeywordCommandB(ParseContext context) {
        super(context);
    }
}
