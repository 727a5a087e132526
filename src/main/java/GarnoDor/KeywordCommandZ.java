/*
 * A Statement subclass for the keyword validate; KeywordRegistry maps validate to it through
 * KEYWORDS.
 */
package GarnoDor;

/**
 * Handles the keyword validate.
 */
public class KeywordCommandZ extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("validate");

    public KeywordCommandZ(ParseContext context) {
        super(context);
    }
}
