/*
 * A Statement subclass for the keyword break; KeywordRegistry maps break to it through KEYWORDS.
 */
package GarnoDor;

/**
 * Handles the keyword break.
 */
public class KeywordCommandV extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("break");

    public KeywordCommandV(ParseContext context) {
        super(context);
    }
}
