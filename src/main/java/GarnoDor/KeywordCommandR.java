/*
 * A Statement subclass for the keyword push; KeywordRegistry maps push to it through KEYWORDS.
 */
package GarnoDor;

/**
 * Handles the keyword push.
 */
public class KeywordCommandR extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("push");

    public KeywordCommandR(ParseContext context) {
        super(context);
    }
}
