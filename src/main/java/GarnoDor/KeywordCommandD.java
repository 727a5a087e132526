/*
 * A Statement subclass for the keyword notequals; KeywordRegistry maps notequals to it through its
 * KEYWORDS.
 */
package GarnoDor;

/**
 * Handles the keyword notequals.
 */
public class KeywordCommandD extends Statement {
    public static final KeywordMatcher KEYWORDS = new KeywordMatcher("notequals");

    public KeywordCommandD(ParseContext context) {
        super(context);
    }
}
