/*
 * A Statement subclass for the keyword continue; KeywordRegistry maps continue to it through
 * KEYWORDS.
 */
package GarnoDor;

/**
 * Handles the keyword continue.
 */
public class KeywordCommandW extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("continue");

    public KeywordCommandW(ParseContext context) {
        super(context);
    }
}
