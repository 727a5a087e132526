/*
 * A Statement subclass for the keyword null; KeywordRegistry maps null to it through KEYWORDS.
 */
package GarnoDor;

/**
 * Handles the keyword null.
 */
public class KeywordCommandQ extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("null");

    public KeywordCommandQ(ParseContext context) {
        super(context);
    }
}
