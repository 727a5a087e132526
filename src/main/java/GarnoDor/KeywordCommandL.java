/*
 * A Statement subclass for the keyword last; KeywordRegistry maps last to it through KEYWORDS.
 */
package GarnoDor;

/**
 * Handles the keyword last.
 */
public class KeywordCommandL extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("last");

    public KeywordCommandL(ParseContext context) {
        super(context);
    }
}
