/*
 * A Statement subclass for the keyword first; KeywordRegistry maps first to it through KEYWORDS.
 */
package GarnoDor;

/**
 * Handles the keyword first.
 */
public class KeywordCommandK extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("first");

    public KeywordCommandK(ParseContext context) {
        super(context);
    }
}
