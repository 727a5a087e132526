/*
 * A Statement subclass for the keyword while; KeywordRegistry maps while to it through KEYWORDS.
 */
package GarnoDor;

/**
 * Handles the keyword while.
 */
public class KeywordCommandX extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("while");

    public KeywordCommandX(ParseContext context) {
        super(context);
    }
}
