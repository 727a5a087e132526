/*
 * A Statement subclass for the keyword try; KeywordRegistry maps try to it through KEYWORDS.
 */
package GarnoDor;

/**
 * Handles the keyword try.
 */
public class KeywordCommandS extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("try");

    public KeywordCommandS(ParseContext context) {
        super(context);
    }
}
