/*
 * A Statement subclass for the keyword default; KeywordRegistry maps default to it through
 * KEYWORDS.
 */
package GarnoDor;

/**
 * Handles the keyword default.
 */
public class KeywordCommandG extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("default");

    public KeywordCommandG(ParseContext context) {
        super(context);
    }
}
