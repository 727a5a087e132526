/*
 * A Statement subclass for the keyword each; KeywordRegistry maps each to it through KEYWORDS.
 */
package GarnoDor;

/**
 * Handles the keyword each.
 */
public class KeywordCommandH extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("each");

    public KeywordCommandH(ParseContext context) {
        super(context);
    }
}
