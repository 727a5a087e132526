/*
 * A Statement subclass for the keyword case; KeywordRegistry maps case to it through KEYWORDS.
 */
package GarnoDor;

/**
 * Handles the keyword case.
 */
public class KeywordCommandF extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("case");

    public KeywordCommandF(ParseContext context) {
        super(context);
    }
}
