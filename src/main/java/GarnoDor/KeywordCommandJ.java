/*
 * A Statement subclass for the keyword exists; KeywordRegistry maps exists to it through KEYWORDS.
 */
package GarnoDor;

/**
 * Handles the keyword exists.
 */
public class KeywordCommandJ extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("exists");

    public KeywordCommandJ(ParseContext context) {
        super(context);
    }
}
