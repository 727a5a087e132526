/*
 * A Statement subclass for the keyword match; KeywordRegistry maps match to it through KEYWORDS.
 */
package GarnoDor;

/**
 * Handles the keyword match.
 */
public class KeywordCommandP extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("match");

    public KeywordCommandP(ParseContext context) {
        super(context);
    }
}
