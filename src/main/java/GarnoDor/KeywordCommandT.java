/*
 * A Statement subclass for the keyword catch; KeywordRegistry maps catch to it through KEYWORDS.
 */
package GarnoDor;

/**
 * Handles the keyword catch.
 */
public class KeywordCommandT extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("catch");

    public KeywordCommandT(ParseContext context) {
        super(context);
    }
}
